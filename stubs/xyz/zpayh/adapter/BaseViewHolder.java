// Small stand-in for xyz.zpayh.adapter's BaseViewHolder, written for this app: only the members
// the app calls.
package xyz.zpayh.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The row's view with this id, or null. */
    public <V extends View> V find(int id) {
        return itemView.findViewById(id);
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView textView = find(id);
        textView.setText(text);
        return this;
    }
}
