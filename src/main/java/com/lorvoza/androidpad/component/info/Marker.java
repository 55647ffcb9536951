/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package com.lorvoza.androidpad.component.info;

public interface Marker
{
}
