/*
 * Lets a key event be handed to a fragment, returning a boolean.
 */
package com.galrafen.browserapp.view;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);

}
