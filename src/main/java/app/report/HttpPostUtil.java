/*
 * Sends a blocking HTTP POST whose string body is encoded as UTF-8, with 5-second connect and read
 * timeouts and the connection wrapped for Firebase Performance monitoring. It returns the response
 * body only for status 200 and an empty string otherwise. Every throwable is caught and printed,
 * and the streams and connection are released in finally.
 */
package app.report;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpPostUtil {
    public static String postRequest(String url, String data) {
        String response = "";

        InputStream inputStream = null;
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(httpUrl.openConnection());
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.addRequestProperty("Accept-Charset", "UTF-8");
            // With no data, no body is written, so connect is called directly before the status is
            // read.
            if (!TextUtils.isEmpty(data)) {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
                out.write(data.getBytes("UTF-8"));
                out.flush();
                out.close();
            } else {
                conn.connect();
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    // Every line, the last one included, gets a trailing newline, so a body with
                    // lines a and b comes back as a, newline, b, newline. The reader decodes with
                    // the platform default charset.
                    builder.append("\n");
                }
                response = builder.toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Errors while closing are printed and do not prevent the disconnect below.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }
}
