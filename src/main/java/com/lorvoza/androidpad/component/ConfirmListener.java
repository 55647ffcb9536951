/*
 * Callback that receives the list of values a dialog confirms, as WheelDialog sends its selected
 * indices.
 */
package com.lorvoza.androidpad.component;

import java.util.List;

public interface ConfirmListener
{

	public abstract void onConfirm(List list);
}
