/*
 * Posts an XML string over a direct HttpURLConnection and reports either the reply text or an
 * error to the callback. Unlike the other tasks, it calls onSuccess or onFailure directly on the
 * thread running run(), not through Http.handler. Any outcome other than a 200 with a positive
 * Content-Length becomes a ServerError with err_code -1.
 */
package com.s1.lib.internal;

import com.s1.lib.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class PostXmlTask implements Runnable {
    final String url;
    final String body;
    final ResponseCallback callback;

    PostXmlTask(String url, String body, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public final void run() {
        String err = null;

        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setDoOutput(true);
            http.setDoInput(true);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-type", "text/xml");
            http.setRequestProperty("Connection", "keep-alive");
            http.setConnectTimeout(5000);
            http.connect();

            OutputStream out = http.getOutputStream();
            // The body is sent as UTF-8 bytes, matching the UTF-8 decoding of the reply below.
            out.write(body.getBytes("UTF-8"));
            out.flush();
            out.close();

            int status = http.getResponseCode();
            if (HttpURLConnection.HTTP_OK == status) {
                int length = http.getContentLength();
                if (length > 0) {
                    InputStream in = http.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, 1024));
                    byte[] chunk = new byte[1024];
                    int i = 0, c = 1024;
                    // Example for length 2500: reads ask for 1024, then 1024, then 452 bytes,
                    // after which c is 0 and the loop stops. A stream that ends early stops it
                    // sooner with fewer bytes.
                    if (length < 1024)
                        c = length;

                    int read;
                    // read in chunks of at most 1024 bytes until the declared length is filled
                    while (c > 0 && (read = in.read(chunk, 0, c)) != -1) {
                        buf.write(chunk, 0, read);
                        i += read;
                        c = length - i;
                        if (c >= 1024)
                            c = 1024;
                    }

                    String xml = new String(buf.toByteArray(), "UTF-8");
                    callback.onSuccess(xml);
                    LogUtil.i("ResponseWrapper", url + "---" + xml);

                    // Returning here skips the failure report below, so success and failure are
                    // never both reported.
                    return;
                }
            }
            // Reached for any status other than 200, and also for a 200 whose Content-Length is
            // zero or unknown, which is reported as "http response code 200".
            err = "http response code " + status;
        } catch (MalformedURLException e) {
            err = e.getMessage();
        } catch (IOException e) {
            err = e.getMessage();
        }

        ServerError se = new ServerError();
        se.err_code = -1;
        se.err_detail = err;
        callback.onFailure(se);
        LogUtil.i("ResponseWrapper", url + "---" + err);
    }
}
