/*
 * Downloads an update package from a started service, shows its progress in status-bar
 * notification 99 and later hands the finished APK to the system installer. A START intent
 * carrying a version posts the notification, creates a DownloadHandler on the calling thread's
 * looper and runs a DownloadTask on a new thread. The handler and the task both reach back into
 * this service's package-private fields and methods. Tapping the finished notification sends an
 * INSTALL intent, which checks the archive's signature before launching the installer. Setting 5
 * holds the current download file name and drives the static checkUpdateStatus.
 */
package com.lorvoza.androidpad.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/*
 * 后台更新下载 Service
 */
public class DownFileService extends Service {
    /**
     * Derives a status code from the file name saved in setting 5. The result is 11 when nothing
     * is saved, or when a saved .apk name's install file is absent or unreadable. A saved .gspad
     * name gives 12 or 13, a saved .apk name 13 or 14, and any other name 14. For example, a saved
     * name of 3.4.gspad gives lastDownloadVersion 3.4, and the result is 13 only when
     * compareVersion of downloadVersion against it is positive.
     */
    public static int checkUpdateStatus(Context context, String downloadVersion) {
        int status = 11;

        String lastDownFileName = LocalDb.getSetting(5);
        if (lastDownFileName == null || lastDownFileName.equals("")) {
            return status;
        } else if (lastDownFileName.endsWith(".gspad")) {
            String lastDownloadVersion = lastDownFileName.substring(0, lastDownFileName.length() - ".gspad".length());
            int compareResult = StringUtils.compareVersion(downloadVersion, lastDownloadVersion, ".", new int[]{0, 1, 2, 5});
            status = (compareResult > 0) ? 13 : 12;
        } else if (lastDownFileName.endsWith(".apk")) {
            File file = new File(Environment.getExternalStorageDirectory(), "gsAndroidPad.apk");
            if (file.exists()) {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo apkinfo = pm.getPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/gsAndroidPad.apk", PackageManager.GET_PERMISSIONS);
                    if (apkinfo != null) {
                        String localapkversion = apkinfo.versionName;
                        int compareResult = StringUtils.compareVersion(downloadVersion, localapkversion, ".", new int[]{0, 1, 2, 5});
                        status = (compareResult > 0) ? 13 : 14;
                    } else {
                        status = 14;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            status = 14;
        }
        return status;
    }

    RemoteViews remoteViews;
    Notification notification;
    NotificationManager notificationManager;
    String version;
    DownloadHandler downloadHandler;
    /**
     * Cancels notification 99, the id every download notification here uses, and stops the
     * service; DownloadTask calls this when nothing remains to download.
     */
    final void stopDownload() {
        notificationManager.cancel(99);//取消通知
        stopSelf();//停止服务
    }

    /**
     * Returns true only when the install file exists, parses as an archive and has a versionCode
     * greater than the installed package's; a missing file, an unparsable archive or a failed
     * lookup gives false.
     */
    public static boolean isNewerApkAvailable(Context context) {
        boolean b = false;
        String filePath = Environment.getExternalStorageDirectory() + "/gsAndroidPad.apk";
        File file = new File(filePath);
        if (file.exists()) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo localApk = pm.getPackageInfo(context.getPackageName(), 0);
                PackageInfo downloadApk = pm.getPackageArchiveInfo(filePath, PackageManager.GET_PERMISSIONS);
                b = null != downloadApk && downloadApk.versionCode > localApk.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    /**
     * onStart first sets this from setting 5, then to the version plus .gspad before starting the
     * task; moveToInstallName reads it.
     */
    String fileName;
    /**
     * Issues a full GET with a 5 second socket timeout and returns the entity's Content-Length
     * only on status 200. Any other status, a missing entity or an I/O error leaves -1. The
     * connection manager is shut down in finally, so the body itself is never read.
     */
    static Long getRemoteFileLength(String url) {
        Long result = (long) -1;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5 * 1000);
        HttpGet httpget = new HttpGet(url);

        try {
            HttpResponse response = httpClient.execute(httpget);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity1 = response.getEntity();
            if (null != entity1 && 200 == statusCode) {
                result = entity1.getContentLength();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    private Thread downloadThread;

    /**
     * Renames the download to gsAndroidPad.apk on external storage, the name that the INSTALL
     * branch and the static checks look for, and records that name in setting 5 on success.
     * Returns true at once if fileName already has that name. A failed rename returns false, and
     * an exception stops the service and also returns false.
     */
    final boolean moveToInstallName() {
        boolean result = false;
        try {
            if (fileName.equals("gsAndroidPad.apk")) {
                result = true;
            } else {
                File encodeFile = new File(Environment.getExternalStorageDirectory(), fileName);
                File decodeFile = new File(Environment.getExternalStorageDirectory(), "gsAndroidPad.apk");
                result = encodeFile.renameTo(decodeFile);
                if (result) {
                    //保存成功原文件名
                    SessionState.getPreferences().setSetting(5, "gsAndroidPad.apk");
                }
            }
        } catch (Exception e) {
            stopDownload();//停止服务
        }
        return result;
    }

    /**
     * Accepts the archive only if it parses, its package name matches this app's and its signature
     * array equals the installed one element by element. Missing signatures on either side, or any
     * exception, give false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends itself a START intent without extras, so that call's onStart returns at the extras
     * check and no download begins from it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        //保持后台服务
        Intent localIntent = new Intent(context, DownFileService.class);
        localIntent.setAction("com.lorvoza.androidpad.START");
        context.startService(localIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) return;
        String action = intent.getAction();
        if (null == action) return;

        if (action.equals("com.lorvoza.androidpad.START")) {
            if (null == intent.getExtras()) return;
            version = intent.getExtras().getString("version");
            if (null == version) return;
            //开始下载
            int status = intent.getExtras().getInt("status");

            //先删除这个文件,再从头下载
            //这个文件名保存在数据库中
            fileName = LocalDb.getSetting(5);
            // Status 13 deletes the previously saved file so nothing old is kept. For other
            // statuses, an existing file named version plus .gspad lets the task resume from its
            // length.
            if (status == 13) {
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                try {
                    file.delete();
                } catch (Exception e) {//停止服务
                    stopDownload();
                }
            }

            //ui
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download;
            notification.tickerText = getString(R.string.app_name) + "更新";
            notification.when = System.currentTimeMillis();
            notification.defaults = Notification.DEFAULT_LIGHTS;
            remoteViews = new RemoteViews(getPackageName(), R.layout.update);
            notification.contentView = remoteViews;

            notificationManager.notify(99, notification);
            // The handler is bound to the looper of the thread running onStart, so messages posted
            // from the download thread update the notification on that thread. The what 0 message
            // falls to the handler's default case and changes nothing.
            downloadHandler = new DownloadHandler(this, Looper.myLooper());
            Message msg = downloadHandler.obtainMessage(0, 0);
            downloadHandler.sendMessage(msg);

            //以版本号为文件名
            fileName = version + ".gspad";

            //保存存储文件名
            SessionState.getPreferences().setSetting(5, fileName);

            // fileName is set and saved before the thread starts because the task and
            // moveToInstallName read it; the task receives the same name as the file to create or
            // resume.
            downloadThread = new Thread(new DownloadTask(this, "http://update.example/files/app.apk", fileName));
            downloadThread.start();
        } else if (action.equals("com.lorvoza.androidpad.INSTALL")) {
            //安装apk
            File file = new File(Environment.getExternalStorageDirectory(), "gsAndroidPad.apk");
            // An archive that fails the signature check is deleted, and the installer is not
            // launched.
            if (!isSignedLikeThisApp(file)) {
                file.delete();
                return;
            }
            Intent localintent = new Intent(Intent.ACTION_VIEW);
            localintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localintent.setAction(Intent.ACTION_VIEW);
            localintent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(localintent);
        }
    }
}
