/*
 * Downloads one APK on a background thread and records it so that later requests for the same URL
 * can be answered without downloading again. doInBackground first looks for an earlier record for
 * the URL: if the package is installed it broadcasts and reports code 7 to the caller's Messenger,
 * and if the saved file still exists it reports code 4 with that path. Otherwise it pings the
 * params[0] URLs and calls apkDownload. apkDownload streams the file while a second thread posts
 * progress to the service's Handler every 50 ms, sharing the volatile counters with it. On success
 * the archive's package name keys several saved maps, the caller gets code 4 and the service gets
 * FINISH; any failure sends code 7 and ERROR.
 */
package com.tallarex.ssknife.ad.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.util.CommonUtil;
import com.tallarex.ssknife.ad.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// 继承自AsyncTask
public class DownloadTask extends AsyncTask<List, Integer, String> {

    /**
     * Download URL; the part before ".apk" also serves as the lookup key for earlier downloads.
     */
    String urlPath; // 下载url
    String fileName; // 保存
    String appName; // 显示的应用名
    /**
     * handlerNote is the service's notification Handler; handler is the caller's Messenger, which
     * gets codes 4 and 7.
     */
    Handler handlerNote;
    Context mContext;
    Messenger handler;

    // AsyncTask中的泛型：<List,Integer,String>执行时传入的参数类型，进度参数类型，结果参数类型

    public DownloadTask(Context mContext, String urlPath, String fileName, String appName, int size, Messenger handler, Handler handlerNote) {
        this.urlPath = urlPath;
        this.fileName = fileName;
        this.appName = appName;
        this.handler = handler;
        this.handlerNote = handlerNote;
        this.mContext = mContext;
        // A size given by the caller takes precedence over the response's Content-Length when
        // computing progress.
        this.targetSize = size;
    }

    /**
     * Written by the download loop and read by the progress thread; volatile makes each write
     * visible to the other thread.
     */
    volatile int targetSize = 0;
    volatile long filesize = 0;
    volatile int progress_longth = 0;
    /**
     * Keeps the progress thread looping; true from the start of streaming until the stream ends or
     * fails.
     */
    volatile Boolean flag = false;

    // 实现AsyncTask中的doInBackground方法 在执行过程中调用
    @Override
    protected String doInBackground(List... params) {

        String fileKey = urlPath.split("\\.apk")[0];
        String pkgName = CommonUtil.getInfosKey(mContext, "apps_url", fileKey);
        if (null != pkgName) {
            // Already installed: broadcast the package to this app, report code 7 and skip the
            // download.
            if (checkAppInstalled(pkgName)) {
                try {
                    Intent intent = new Intent("com.ut.activate.intent");
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("pkg", pkgName);
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 7;
                try {
                    handler.send(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                String fileUrl = CommonUtil.getInfosValue(mContext, "apps_local", pkgName);
                if (null != fileUrl) {
                    File file = new File(fileUrl);
                    // A file from an earlier download is offered again with code 4 instead of
                    // downloading it a second time.
                    if (file.exists()) {
                        Message msg = Message.obtain();
                        msg.what = 4;
                        Bundle d = new Bundle();
                        d.putString("filepath", fileUrl);
                        d.putString("pkg", pkgName);
                        msg.setData(d);
                        try {
                            handler.send(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    } else {
                        // The recorded file is gone, so every record for the package is cleared
                        // and a fresh download follows.
                        CommonUtil.removeInfos(mContext, "apps_local", pkgName);
                        CommonUtil.removeInfos(mContext, "apps_note", pkgName);
                        CommonUtil.removeInfos(mContext, "apps_name", pkgName);
                        CommonUtil.removeInfos(mContext, "apps_report", pkgName + "install");
                        CommonUtil.removeInfos(mContext, "apps_report", pkgName + "active");
                    }

                }
            }
        }
        for (int i = 0; i < params[0].size(); i++) {
            // Each params[0] URL goes to NetUtil.pingUrl in turn, before any data is downloaded.
            NetUtil.pingUrl(params[0].get(i).toString());
        }
        String name;
        // The notification shows the app name when given, else the file name.
        if (TextUtils.isEmpty(appName)) {
            name = fileName;
        } else {
            name = appName;
        }
        // Post-increment: this download uses the current value and the next one gets the value
        // after it.
        int id = DownloadService.DOWNLOAD_NOTIFICATION_ID++;
        if (apkDownload(urlPath, fileName, name, id)) {
            for (int i = 0; i < params[1].size(); i++) {
                NetUtil.pingUrl(params[1].get(i).toString());
            }
            // Reads the package name from the saved archive; null means the file could not be
            // parsed as an APK.
            String pkg = getApkPkgName(Globals.SAVE_PATH + fileName);
            if (null != pkg) {
                //保存包名，下载的文件数据
                Map<String, String> infos = new HashMap();
                infos.put(pkg, "" + id);
                CommonUtil.saveInfos(mContext, "apps_note", infos);
                Map<String, String> apps = new HashMap();
                apps.put(pkg, name);
                CommonUtil.saveInfos(mContext, "apps_name", apps);
                String key = urlPath.split("\\.apk")[0];
                Map<String, String> apps_url = new HashMap();
                apps_url.put(pkg, key);
                CommonUtil.saveInfos(mContext, "apps_url", apps_url);
                Map<String, String> apps_local = new HashMap();
                apps_local.put(pkg, Globals.SAVE_PATH + fileName);
                CommonUtil.saveInfos(mContext, "apps_local", apps_local);
                Map<String, String> report = new HashMap();
                Gson gson = new Gson();
                // Gson writes each URL list as a JSON array string, stored under pkg + "active"
                // and pkg + "install".
                String activeUrls = gson.toJson(params[3]);
                String installUrls = gson.toJson(params[2]);
                report.put(pkg + "active", activeUrls);
                report.put(pkg + "install", installUrls);
                CommonUtil.saveInfos(mContext, "apps_report", report);
                //下载完成，把文件路径和包名发给调用方
                Message msg = Message.obtain();
                msg.what = 4;
                Bundle d = new Bundle();
                d.putString("filepath", Globals.SAVE_PATH + fileName);
                d.putString("pkg", pkg);
                msg.setData(d);
                try {
                    handler.send(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("download", "--ok");
                try {
                    // The progress thread stops within one 50 ms cycle after flag is cleared;
                    // waiting 100 ms lets its last update join the queue before FINISH, which then
                    // clears queued progress messages.
                    Thread.sleep(100);
                } catch (Exception e) {
                    //empty
                }
                //再次通知下载完成
                Message msg1 = Message.obtain();
                msg1.what = DownloadService.MSG_DOWNLOAD_FINISH;
                msg1.arg1 = id;
                msg1.arg2 = 100;
                Bundle data = new Bundle();
                data.putString("name", name);
                data.putString("filepath", Globals.SAVE_PATH + fileName);
                msg1.setData(data);
                handlerNote.sendMessage(msg1);
            } else {
                // The file downloaded but is not a parseable APK; the caller gets code 7 and the
                // notification shows an error.
                Message msg = Message.obtain();
                msg.what = 7;
                try {
                    handler.send(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("download", "--null name");
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    //empty
                }
                Message msg2 = Message.obtain();
                msg2.what = DownloadService.MSG_DOWNLOAD_ERROR;
                msg2.arg1 = id;
                Bundle d = new Bundle();
                d.putString("name", name);
                msg2.setData(d);
                handlerNote.sendMessage(msg2);
            }

        } else {
            // Download failed or the file name was rejected; the caller gets code 7 and the
            // notification shows an error.
            Message msg = Message.obtain();
            msg.what = 7;
            try {
                handler.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("download", "--fail");
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                //empty
            }
            Message msg1 = Message.obtain();
            msg1.what = DownloadService.MSG_DOWNLOAD_ERROR;
            msg1.arg1 = id;
            Bundle d = new Bundle();
            d.putString("name", name);
            msg1.setData(d);
            handlerNote.sendMessage(msg1);
        }
        return null;
    }

    /**
     * getPackageArchiveInfo returns null for a file it cannot parse, so this returns null in that
     * case.
     */
    private String getApkPkgName(String filepath) {
        ApplicationInfo appInfo = null;
        PackageManager pm = mContext.getPackageManager(); // 获得PackageManager对象
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
        String packname = null;
        if (null != packageInfo) {
            appInfo = packageInfo.applicationInfo;
            packname = packageInfo.packageName;
        }
        return packname;
    }

    /***
     * 下载apk到 Globals.SAVE_PATH，并通过 handlerNote 更新通知进度
     *
     * @param urlPath 下载地址
     * @param fileName 保存的文件名
     * @param name 通知中显示的名称
     * @param id 通知id
     * @return 是否下载成功
     */

    public Boolean apkDownload(String urlPath, String fileName, String name, int id) {

        // START is sent before any check, so every attempt, including a rejected file name, gets a
        // notification that a later FINISH or ERROR updates.
        Message msg1 = Message.obtain();
        msg1.what = DownloadService.MSG_DOWNLOAD_START;
        msg1.arg1 = id;
        Bundle d = new Bundle();
        d.putString("name", name);
        msg1.setData(d);
        handlerNote.sendMessage(msg1);

        try {
            // Rejects names that leave SAVE_PATH; for example, with a base of /x/dl/, "../a.apk"
            // resolves to /x/a.apk and the download is refused.
            if (!isInsideFolder(new File(Globals.SAVE_PATH), new File(Globals.SAVE_PATH + fileName))) {
                return false;
            }
            int byteRead = 0;
            byte[] buf = new byte[1024];
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(urlPath);
            HttpResponse httpResponse = client.execute(get);

            // Any status other than 200 returns false without creating a file.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                InputStream input = httpResponse.getEntity().getContent();
                // Content-Length is negative when the server does not send it, so the progress
                // thread then falls back to -1.
                filesize = httpResponse.getEntity().getContentLength();

                //创建文件夹
                File fileS = new File(Globals.SAVE_PATH);
                if (!fileS.exists()) {
                    fileS.mkdir();
                }
                //删除多余apk
                delete(fileS);
                //创建文件
                File file = new File(Globals.SAVE_PATH + fileName);
                // A file left under the same name is replaced, not appended to.
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
                FileOutputStream output = new FileOutputStream(file);

                // Set before the thread starts so its loop keeps running until streaming ends.
                flag = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The do-while posts at least one update, then one every 50 ms while flag
                        // is true.
                        do {
                            Message msg2 = Message.obtain();
                            msg2.what = DownloadService.MSG_DOWNLOAD_LOADDING;
                            msg2.arg1 = id;
                            if (targetSize > 0) {
                                // The 100L makes the product a long; for example, 30,000,000 bytes
                                // × 100 overflows an int, and 5,242,880 of 10,485,760 bytes gives
                                // 50.
                                msg2.arg2 = (int) (progress_longth * 100L / targetSize);
                            } else if (filesize > 0) {
                                msg2.arg2 = (int) (((float) progress_longth / filesize) * 100);
                            } else {
                                // With no known size the service shows a generic "downloading"
                                // text.
                                msg2.arg2 = -1;
                            }
                            Bundle d = new Bundle();
                            d.putString("name", name);
                            msg2.setData(d);
                            handlerNote.sendMessage(msg2);
                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {
                                //empty
                            }
                        } while (flag);
                    }
                }).start();
                while ((byteRead = input.read(buf)) != -1) {
                    output.write(buf, 0, byteRead);
                    progress_longth += byteRead;
                }
                // Stops the progress thread once the stream ends; the catch below clears flag too,
                // so a failed download does not leave the thread running.
                flag = false;
                output.flush();
                output.close();
                input.close();
            } else {
                return false;
            }
        } catch (Exception e) {
            flag = false;
            Log.i("download", "--Exception");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Nothing happens here; results reach the caller and the service only through the messages
     * sent in doInBackground.
     */
    @Override
    protected void onPostExecute(String result) {

    }

    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops a sibling such as /x/dl2/a.apk from matching a base of
            // /x/dl.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }


    /**
     * Static, so concurrent tasks never sweep the folder at the same time.
     */
    static Object lock = new Object();

    public void delete(File file) {
        synchronized (lock) {
            if (file.isDirectory()) {
                File list[] = file.listFiles();
                if (null == list || list.length==0) {
                    return;
                }else {
                    long time = System.currentTimeMillis();
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].isFile() && list[i].getName().endsWith("utt.apk")) {
                            //判断文件最后修改时间是否大于一天，大于删除
                            Log.i("delete", "--" + list[i].lastModified());
                            // 1000 × 60 × 60 × 24 = 86,400,000 ms; only "utt.apk" files last
                            // modified more than one day ago are deleted.
                            if ((time - list[i].lastModified()) > 1000 * 60 * 60 * 24) {
                                //上次修改时间大于一天
                                list[i].delete();
                            }

                        }
                    }
                }

            }
        }

    }

    private boolean checkAppInstalled(String pkgName) {
        // A null or empty name counts as not installed.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        List<PackageInfo> pinfo = mContext.getPackageManager().getInstalledPackages(0);

        if (pinfo == null || pinfo.isEmpty()) {
            return false;
        }
        // Linear scan for an exact package-name match among installed packages.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pkgName.equals(pinfo.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the image at filesDir/<fileName>.png and returns the cached copy when present,
     * otherwise downloads it first; returns null when the name leaves filesDir or the download
     * fails.
     */
    public Bitmap getImageBitmap(Context m, String url, String fileName) {
        //已缓存的情况
        File file = new File(m.getFilesDir() + "/" + fileName + ".png");
        if (!isInsideFolder(m.getFilesDir(), file)) {
            return null;
        }
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(m.getFilesDir() + "/" + fileName + ".png");
            return bitmap;
        } else {
            try {

                URL url1 = new URL(url);

                HttpURLConnection con = (HttpURLConnection) url1.openConnection();

                con.setDoInput(true);

                con.connect();

                InputStream is = con.getInputStream();

                byte[] b = new byte[1024];

                int len;

                FileOutputStream fos = new FileOutputStream(file);

                while ((len = is.read(b)) != -1) {
                    fos.write(b, 0, len);
                }

                fos.close();

                is.close();

                Bitmap bitmap = BitmapFactory.decodeFile(m.getFilesDir() + "/" + fileName + ".png");

                return bitmap;

            } catch (MalformedURLException e) {

                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();
                // A failed transfer removes the partial file so the next call downloads again
                // instead of decoding it; a malformed URL fails before the file is opened.
                file.delete();

            }
        }
        return null;
    }
}
