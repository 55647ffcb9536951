/*
 * Runs a lock screen that shows the current fund account with its middle characters masked and
 * keeps the back key from leaving. The submit button and the logout button each get a listener
 * object built from this activity, and the submit listener also receives the password field.
 * onCreateDialog supplies dialog 0, a wrong-password alert whose confirm button is handled by
 * DialogDismissListener.
 */
package com.lorvoza.androidpad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

public class LockScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
		Window win = this.getWindow();
		// Blurs whatever is shown behind this window.
		win.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        this.setContentView(R.layout.lockscreen);
        TextView accountNo= (TextView)this.findViewById(R.id.TextView02);
        EditText pwdView = (EditText)this.findViewById(R.id.EditText01);
        Button submitButton = (Button)this.findViewById(R.id.Button01);
        Button logoutButton = (Button)this.findViewById(R.id.Button02);

         // Masking keeps the first 4 and the last 3 characters and puts one asterisk for every
         // character beyond 7. Example: a 10-character id shows 4 characters, 3 asterisks and 3
         // characters, 10 in all.
         if(SessionState.getFundRecords()!=null){
        	 String fundId=SessionState.getFundRecords().getString("fundid");
        	 int length=fundId.length();
        	 String accountPre=fundId.substring(0,4);
        	 String strTos="";
        	 String accountSuf=fundId.substring((length-3)>0?(length-3):4,length);
        	 for(int i=0;(length-7)>0&&i<(length-7);i++){
        	 	strTos=strTos+"*";
        	 }
			accountNo.setText(accountPre+strTos+accountSuf);
        	 
         }


        submitButton.setOnClickListener(new PasswordCheckListener(LockScreen.this, pwdView));
        logoutButton.setOnClickListener(new LogoutClickListener(LockScreen.this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Only id 0 builds a dialog; any other id returns null.
        switch(id) {
            case 0:
                dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("密码错误，请重新输入")
                        .setPositiveButton(R.string.btn_Confirm,
                                new DialogDismissListener(LockScreen.this))
                        .create();
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Consuming the back key with true keeps this screen from being closed that way; all
            // other keys go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                Toast.makeText(LockScreen.this, "请输入密码退出锁屏", Toast.LENGTH_LONG).show();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
