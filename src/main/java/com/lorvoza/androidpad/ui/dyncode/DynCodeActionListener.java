/*
 * Callback that pages use to request navigation, passing a title, an action code and a parameter.
 */
package com.lorvoza.androidpad.ui.dyncode;

public interface DynCodeActionListener {
    void onAction(String title, String action, String param);
}
