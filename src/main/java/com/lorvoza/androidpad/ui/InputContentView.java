/*
 * An on-screen keyboard panel that types into one EditText at a time. Two KeyboardView instances,
 * one alphabetic and one numeric, both report keys to onKey, which either edits the field at its
 * cursor or calls the select or dismiss callback. setInputField switches the target field, and
 * each callback has to be set before its key is pressed.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.data.SessionState;

public final class InputContentView extends BaseView implements KeyboardView.OnKeyboardActionListener {
    private EditText inputField;
    private InputSelectListener selectListener;
    private InputDismissListener dismissListener;
    private KeyboardView keyboardView, keyboardView2;

    public InputContentView(Context context, EditText editText){
    	super(context, R.layout.keyboard, null);
        inputField = editText;
               
        keyboardView = (KeyboardView) getContentView().findViewById(R.id.keyboard_view);
        keyboardView2 = (KeyboardView) getContentView().findViewById(R.id.keyboard_view2);
        // At a font scale of 1.25 or more the plain layouts are loaded; below that the large
        // layouts are used.
        if (SessionState.fontScale >= 1.25) {
        	keyboardView.setKeyboard(new Keyboard(context, R.xml.alpha_qwerty));
            keyboardView2.setKeyboard(new Keyboard(context, R.xml.numeric_qwerty));
        }else{
        	keyboardView.setKeyboard(new Keyboard(context, R.xml.alpha_qwerty_large));
            keyboardView2.setKeyboard(new Keyboard(context, R.xml.numeric_qwerty_large));
        }
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView2.setEnabled(true);
        keyboardView2.setPreviewEnabled(false);
        keyboardView2.setOnKeyboardActionListener(this);
    }
    
    public void moveCursorToEnd(){
        if (inputField != null){
            // Setting the selection to the text length puts the cursor after the last character.
            int len = inputField.getText().length();
            inputField.setSelection(len);
        }
    }
    
    /**
     * Empties the current inputField, if there is one.
     */
    public void clearInput(){
        if (inputField != null){
            inputField.setText("");
        }
    }
    
    public void setInputField(EditText editText){
        inputField = editText;
    }
    
    public void setSelectListener(InputSelectListener listener) {
    	this.selectListener = listener;
    }
    
    public void setDismissListener(InputDismissListener listener) {
    	this.dismissListener = listener;
    }

	@Override
	protected final void init() {
	}

	@Override
	public final void onKey(int keycode, int[] ai) {
		try{
			// Every edit uses the selection start as the cursor. The whole body sits inside a
			// catch that drops any exception, so a null field or callback just makes the key do
			// nothing.
			Editable editable = inputField.getText();
	        int i = inputField.getSelectionStart();
	        // Code -3 calls the dismiss listener and code -4 the select listener.
	        if (keycode == -3) {
	        	dismissListener.onDismiss();
	        }else if (keycode == -5) {
	            // Deletes the character before the cursor. With the cursor at 0 the range is
	            // invalid, the exception is caught and the text stays as it was.
	            if (editable != null && editable.length() > 0)
	                editable.delete(i - 1, i);
	        }else if (keycode == -4) {
	        	selectListener.onSelect();
	        }else if (keycode == 6666) {
	        	// Code 6666 inserts "000" and code 8888 inserts "002".
	        	editable.insert(i, "000");
	        }else if (keycode == 8888) {
	        	editable.insert(i, "002");
	        }else if (String.valueOf(keycode).length() == 3) {
	        	// Any other code whose decimal text is three characters long is inserted as that
	        	// text, so 600 inserts "600" and -12 inserts "-12". All remaining codes are
	        	// inserted as the single char with that value, so 65 inserts "A".
	        	editable.insert(i, String.valueOf(keycode));
	        }else {
	            editable.insert(i, Character.toString((char)keycode));
	        }
	    }catch(Exception e){
	    }
	}

	@Override
	public final void onPress(int i) {
	}

	@Override
	public final void onRelease(int i) {
	}

	@Override
	public final void onText(CharSequence charsequence) {
	}

	@Override
	public final void swipeDown() {
	}

	@Override
	public final void swipeLeft() {
	}

	@Override
	public final void swipeRight() {
	}

	@Override
	public final void swipeUp() {
	}
}
