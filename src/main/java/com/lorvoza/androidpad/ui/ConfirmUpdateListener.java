/*
 * Starts installing the update package found at the owner's apkPath, after first deleting the
 * stored system record.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lorvoza.androidpad.data.SessionState;

import java.io.File;

final class ConfirmUpdateListener
        implements android.content.DialogInterface.OnClickListener {

    final LorvozaLogon owner;

    ConfirmUpdateListener(LorvozaLogon lorvozaLogon) {
        owner = lorvozaLogon;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Any exception from the delete, from building the file URI or from starting the installer
        // is caught and shown as a long toast, so the record may already be deleted when the toast
        // appears.
        try {
        SessionState.getPreferences().deleteSystemRecord();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(owner.apkPath)), "application/vnd.android.package-archive");
        owner.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(owner, "升级失败，请从wap.broker.example下载安装包升级", Toast.LENGTH_LONG).show();
        }
    }
}
