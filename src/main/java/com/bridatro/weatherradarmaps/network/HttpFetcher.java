/*
 * Makes a blocking GET request with HttpURLConnection, and readStream reads the whole body as
 * text, which is then returned. Any exception, including the one getInputStream throws for error
 * status codes, is printed rather than thrown, and the method returns null. Because the call
 * blocks, it must run off the main thread, where Android rejects network access.
 */
package com.bridatro.weatherradarmaps.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    public String fetchUrl(String url) {

        // Stays null unless the body was read in full, so null is the only sign of failure.
        String data = null;
        HttpURLConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            stream = connection.getInputStream();

            data = readStream(stream);
            Log.d("response", data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The connection is released even when no stream was opened.
                if (connection != null) {
                    connection.disconnect();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return data;
    }

    private String readStream(InputStream inputStream) throws IOException {
        // available() only gives the builder a starting size; the loop below reads until the end
        // of the stream.
        StringBuilder stringBuilder = new StringBuilder(inputStream.available());
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            // readLine removes line endings, so a body with several lines comes back joined with
            // no separators. For example, "a\nb" returns "ab".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body cut short is a failed fetch, not a complete one.
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return stringBuilder.toString();

    }
}
