/*
 * Downloads the update over HTTP on its own thread and resumes a partial file when the server
 * honours a byte range. It first compares the remote length with the local file's length and stops
 * the service when nothing remains. Progress goes to the service's DownloadHandler as what 2 with
 * a percentage, and any failure as what 3.
 */
package com.lorvoza.androidpad.services;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

final class DownloadTask implements Runnable {
    DownloadTask(DownFileService service, String downloadUrl, String name) {
        this.service = service;
        this.url = downloadUrl;
        this.fileName = name;
    }

    final DownFileService service;
    private final String url;
    private final String fileName;

    @Override
    public final void run() {
        Long fileLength = DownFileService.getRemoteFileLength(url);
        //在存放文件中确认本地文件长度
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        Long localFileLength = file.exists() ? file.length() : 0L;

        // A failed length lookup gives -1 and an empty response 0, so in both cases this branch
        // ends the service without downloading. Past it fileLength is positive, which keeps the
        // percentage division below finite.
        if (localFileLength >= fileLength) {
            //文件下载完毕,改名
            if (localFileLength > 0) {
                //改名
                if ("gsAndroidPad.apk".equals(service.fileName)) {
                    // The rename runs only when the service's fileName already equals
                    // gsAndroidPad.apk.
                    service.moveToInstallName();
                }
            }
            //结束进程
            service.stopDownload();//停止服务
            return;
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5 * 1000);
        HttpGet httpget = new HttpGet(url);
        // Asks for the bytes from the local length on; for example, a 4096 byte partial file sends
        // bytes=4096-.
        httpget.addHeader("Range", "bytes=" + localFileLength + "-");

        RandomAccessFile out = null;
        InputStream content = null;
        try {
            HttpResponse response = httpClient.execute(httpget);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity1 = response.getEntity();
            // Any status below 400 is accepted. The body is written into the version plus .gspad,
            // the same name onStart passes when it starts the task.
            if (null != entity1 && statusCode < 400) {
                File file2 = new File(Environment.getExternalStorageDirectory(), service.version + ".gspad");
                out = new RandomAccessFile(file2, "rw");
                // Only a 206 reply continues after the existing bytes; any other accepted reply
                // truncates the file and restarts the count.
                if (statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                    //服务器未按范围返回,从头写入
                    localFileLength = 0L;
                    out.setLength(0);
                }
                out.seek(localFileLength);

                content = entity1.getContent();
                long currentProcessTime = System.currentTimeMillis();
                long postiionTime;
                int position;
                byte[] buffer = new byte[1024];
                int offset;
                while ((offset = content.read(buffer)) != -1) {
                    out.write(buffer, 0, offset);
                    localFileLength += offset;
                    // Percentage of the total; for example, 512000 of 1024000 bytes gives 50.
                    position = (int) ((double)localFileLength / fileLength.longValue() * 100);
                    long currentTime = System.currentTimeMillis();

                    // Values of 100 or more skip the interval check, so completion is not held
                    // back.
                    if (position >= 100) {
                        //立即更新
                        Message msg = service.downloadHandler.obtainMessage(2, new Integer(position));
                        service.downloadHandler.sendMessage(msg);
                    } else {
                        postiionTime = currentTime - currentProcessTime;
                        //控制进度更新的时间间隔为2秒
                        if (postiionTime >= 2000) {
                            currentProcessTime = currentTime;
                            Message msg = service.downloadHandler.obtainMessage(2, new Integer(position));
                            service.downloadHandler.sendMessage(msg);
                        }
                    }
                }

                out.close();
                content.close();
            }
        } catch (ClientProtocolException e) {
            // Each failure posts what 3 with the exception message, which makes the handler cancel
            // the notification; the service itself is not stopped here.
            Message msg = service.downloadHandler.obtainMessage(3, e.getMessage());
            service.downloadHandler.sendMessage(msg);
        } catch (IOException e) {
            Message msg = service.downloadHandler.obtainMessage(3, e.getMessage());
            service.downloadHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = service.downloadHandler.obtainMessage(3, e.getMessage());
            service.downloadHandler.sendMessage(msg);
        } finally {
            // Closing again here releases the file and the connection even when an exception
            // interrupts the transfer; closing an already closed stream has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (content != null) {
                try {
                    content.close();
                } catch (IOException ignored) {
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
    }
}
