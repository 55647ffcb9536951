/*
 * Receives the pull direction, -1 for the top or 1 for the bottom, when a release triggers a
 * refresh.
 */
package com.lorvoza.androidpad.component.info;

public interface RefreshListener
{

    public abstract void onRefresh(int direction);
}
