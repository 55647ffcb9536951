/*
 * Marker interface with no members.
 */
package com.lorvoza.androidpad.component;

public interface ViewMarker
{
}
