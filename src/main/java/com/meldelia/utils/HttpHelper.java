package com.meldelia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * getInputStream throws IOException for a status of 400 or more, so an error body is never
 * returned.
 */
public class HttpHelper {

    /** GETs the url and returns the body as UTF-8 text; throws when it can't be read. */
    public static String doGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the response names.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
