/*
 * HTTP helpers that return response bodies as strings. urlPost and urlGet use HttpURLConnection
 * with 30-second timeouts and return "" on a non-200 status or any exception. httpGet uses the
 * Apache DefaultHttpClient and returns null on failure, and pingUrl sends its request on a new
 * thread and only logs the outcome. Every method except pingUrl blocks the calling thread, so on
 * Android they must run off the main thread, where network calls throw
 * NetworkOnMainThreadException.
 */
package com.tallarex.ssknife.ad.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtil {

    /**
     * Not final, so it can change at runtime; its existing query string is what lets urlPost
     * append "&json=".
     */
    public static String BdAdUrl = "http://api.adfeed.example/api.php?sk=debugAd";
    public static final String TallarexUrl = "https://media.adplatform.example/api_toggle_sdk";
    public static final String TallarexMediaUrl = "https://media.adplatform.example/api/getMedia";
    public static final String TallarexMediaUrlTest = "http://192.168.1.161:8483/api/getMedia";

    /**
     * 将输入流中的JSON数据转化为String数据
     *
     * @param in
     * @return
     */
    public static String inputStream2String(InputStream in) {
        // Same as GlobalUtils.inputStream2String: default charset, line breaks dropped, partial
        // text on an IOException.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer result = new StringBuffer();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * post请求
     *
     * @param
     * @return
     */
    public static String urlPost(String url, String jsonStrRequest) {

        String jsonStrResponse = "";
        try {
            UtilsLog.i("**************开始http通讯**************");
            UtilsLog.i("**************调用的接口地址为**************" + url);
            UtilsLog.i("**************请求发送的数据为**************" + jsonStrRequest);
            // The request JSON is URL-encoded into the query string after "&json=", so url must
            // already contain a "?", and no body is written. For example, url "...?sk=x" with
            // {"a":1} becomes "...?sk=x&json=%7B%22a%22%3A1%7D".
            HttpURLConnection httpConn = (HttpURLConnection) (new URL(
                    url + "&json="
                            + URLEncoder.encode(jsonStrRequest, "UTF-8")))
                    .openConnection();
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setReadTimeout(30 * 1000);
            httpConn.connect();
            // getResponseCode sends the request and waits for the status; redirects are followed
            // only within the same protocol.
            int httpResponseCode = httpConn.getResponseCode();
            UtilsLog.i("========返回的结果的为========"
                    + "ResponseCode=" + httpResponseCode);
            // Only a 200 response reads the body; 204, 404, 500 and any redirect that is not
            // followed all return "".
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                jsonStrResponse = inputStream2String(in);
                httpConn.disconnect();
                UtilsLog.i("========返回的结果的为========" + jsonStrResponse);
            }
        } catch (Exception ex) {
            ex.printStackTrace();//处理异常
        }

        return jsonStrResponse;
    }


    /**
     * get请求
     * @param url
     * @return
     */
    public static String urlGet(String url) {


        String jsonStrResponse = "";
        try {
            UtilsLog.i("**************开始http通讯**************");
            UtilsLog.i("**************调用的接口地址为**************" + url);

            // Unlike urlPost, the url is used exactly as given.
            HttpURLConnection httpConn = (HttpURLConnection) (new URL(
                    url)).openConnection();
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("GET");
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setReadTimeout(30 * 1000);
            httpConn.connect();

            int httpResponseCode = httpConn.getResponseCode();
            UtilsLog.i("========返回的结果的为========"
                    + "ResponseCode=" + httpResponseCode);
            // Non-200 codes leave the "" default, so an empty body and a failure look the same to
            // the caller.
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                jsonStrResponse = inputStream2String(in);
                httpConn.disconnect();
                UtilsLog.e("========返回的结果的为========" + jsonStrResponse);
            }
        } catch (Exception ex) {
            ex.printStackTrace();//处理异常
        }

        return jsonStrResponse;
    }

    /**
     * get请求
     * @param url
     * @return
     */
    public static String httpGet(String url) {

        // The HttpGet constructor is outside the try, so an invalid URL throws
        // IllegalArgumentException to the caller.
        HttpGet request = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();

        String result = null;
        try {
            HttpResponse httpResponse = client.execute(request);
            // The body is read whatever the status code is, so an error page comes back as
            // ordinary text.
            result = getResponseResult(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getResponseResult(HttpResponse res) {
        if (res == null) {
            return null;
        }
        // Lines are joined by string concatenation with no separators; a null entity throws inside
        // the try and gives null.
        String result = new String();
        HttpEntity entity = res.getEntity();
        try {
            InputStream in = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            UtilsLog.i("========返回的结果的为========" + result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }


    public static void pingUrl(final String urlStr) {
        // Starts a new thread on every call and returns at once; the caller gets no result or
        // error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = null;
                    UtilsLog.i("statics：" + urlStr);

                    url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);        //设置连接超时时间 ms
                    conn.setReadTimeout(10000);        //设置读取超时时间ms

                    conn.connect();
                    // getInputStream throws IOException for a status of 400 or more, so the else
                    // branch logs only non-200 codes below 400, such as 204.
                    InputStream inStream = conn.getInputStream();

                    if (conn.getResponseCode() == 200) { // 正常响应
                        UtilsLog.i("HTTP ok!");
                    } else {
                        UtilsLog.i("HTTP Connect Err!!!");
                        Log.i("mmm", "HTTP Connect Err!!!");
                    }
                    // Only the input stream is closed here; the connection object is not
                    // disconnected.
                    inStream.close();        //关闭输入流
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
