/*
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
package com.lorvoza.androidpad.ui.views;

public abstract interface ViewMarker
{
}
