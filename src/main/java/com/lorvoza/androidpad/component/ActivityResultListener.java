/*
 * Interface through which an activity result (request code, result code and Intent) reaches a
 * listener, which returns a boolean.
 */
package com.lorvoza.androidpad.component;

import android.content.Intent;

public interface ActivityResultListener {
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
