/*
 * Applies download progress to the service's notification on the service's looper. A what 2
 * message carries an Integer percentage: below 100 it updates the text and the bar. At 100 it
 * renames the file and, if that succeeds, makes a tap on the notification start the INSTALL
 * action. A what 3 message cancels notification 99.
 */
package com.lorvoza.androidpad.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvoza.androidpad.R;

final class DownloadHandler extends Handler {
    final DownFileService service;

    public DownloadHandler(DownFileService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null == msg) return;
        switch (msg.what) {
            case 2://下载进度信息
                int processInt = (Integer) msg.obj;
                if (processInt == 100) {
                    if (service.moveToInstallName()) {
                        Intent startIntent = new Intent(service, DownFileService.class);
                        startIntent.setAction("com.lorvoza.androidpad.INSTALL");
                        PendingIntent contentIntent = PendingIntent.getService(service, 0, startIntent, 0);
                        // setLatestEventInfo supplies the content intent; contentView is
                        // reassigned below so the custom layout still shows.
                        service.notification.setLatestEventInfo(service, " ", " ", contentIntent);
                        service.notification.icon = android.R.drawable.stat_sys_download_done;
                        service.remoteViews.setTextViewText(R.id.tvProcess, "下载完成，请点击安装");
                    }
                } else {
                    service.remoteViews.setTextViewText(R.id.tvProcess, "已下载" + processInt + "%");
                }
                // The bar's maximum of 100 matches the percentage DownloadTask computes.
                service.remoteViews.setProgressBar(R.id.pbDownload, 100, processInt, false);
                service.notification.contentView = service.remoteViews;
                service.notificationManager.notify(99, service.notification);
                break;
            case 3://下载失败
            {
                service.notificationManager.cancel(99);//取消通知
            }
            break;
            default:
                break;
        }
    }
}
