/*
 * Callbacks for a panel opening, which receives the panel, and for a panel closing.
 */
package com.lorvoza.androidpad.component;

public interface PanelListener {
    public abstract void onPanelOpened(Panel panel);

    public abstract void onPanelClosed();
}
