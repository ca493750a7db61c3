// Small stand-in for xyz.zpayh.adapter's OnItemClickListener, written for this app.
package xyz.zpayh.adapter;

import android.view.View;

public interface OnItemClickListener {
    /** view is the tapped row, adapterPosition its position in the adapter. */
    void onItemClick(View view, int adapterPosition);
}
