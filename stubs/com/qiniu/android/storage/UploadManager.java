/*
 * Stand-in for Qiniu's UploadManager. The served SDK resolves its upload host through its own DNS
 * client that asks fixed public addresses, which no run here may reach, so this posts the file as a
 * multipart form (token, key, x: parameters, file) to the upload host, which the hosts setting
 * points at the backend stand-in, and hands its JSON answer to the handler on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UploadManager {
    public static final String UPLOAD_URL = "http://upload.qiniu.example/";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the whole file in one multipart POST to the fixed UPLOAD_URL, with no retry; the Qiniu
     * SDK picks its upload host by region, retries on a backup host and uploads large files in
     * blocks.
     */
    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler handler, final UploadOptions options) {
        new Thread() {
            @Override
            public void run() {
                int status = -1;
                String error = null;
                JSONObject response = null;
                try {
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    fields.put("token", token);
                    if (key != null) {
                        fields.put("key", key);
                    }
                    UploadOptions opt = options == null ? new UploadOptions(null, null, false, null, null) : options;
                    fields.putAll(opt.params);
                    String boundary = "----qiniu" + System.nanoTime();
                    HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = conn.getOutputStream();
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    File file = new File(filePath);
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: " + opt.mimeType + "\r\n\r\n").getBytes("UTF-8"));
                    copy(new FileInputStream(file), out);
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        copy(in, body);
                    }
                    String text = body.toString("UTF-8");
                    if (status == 200) {
                        response = new JSONObject(text);
                    } else {
                        error = text;
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject result = response;
                mainHandler.post(new Runnable() {
                    public void run() {
                        handler.complete(key, info, result);
                    }
                });
            }
        }.start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
    }
}
