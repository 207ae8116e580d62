/*
 * Provides two helpers: a toast handed to UiThreadUtil for the UI thread, and a blocking JSON POST
 * to the platform server whose base URL comes from HSPConfiguration.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.widget.Toast;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HSPUtil {
    public static void showToastMessage(final Activity activity, final String message, final int duration) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        });
    }

    /**
     * POSTs the JSON body to the platform server path and returns its JSON answer. An HTTP error
     * throws IOException, an answer that is not JSON JSONException.
     */
    public static JSONObject postJson(String path, JSONObject body) throws IOException, JSONException {
        // The path is appended as it stands, so a base URL without a trailing slash plus "/login"
        // forms the full address; ResourceUtil must already hold a context.
        String server = HSPConfiguration.getInstance(ResourceUtil.getContext()).getServerUrl();
        HttpURLConnection con = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            // Ten-second connect and read limits; a timeout is a SocketTimeoutException, which
            // reaches the caller as the declared IOException.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The whole body is written and the stream closed before the response code is
            // requested.
            out.close();
            // Only 200 passes; any other status, 201 and 204 included, throws.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode() + " from " + path);
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            // Runs on every exit, including when an exception is thrown.
            con.disconnect();
        }
    }
}
