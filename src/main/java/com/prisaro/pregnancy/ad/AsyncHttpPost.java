/*
 * Posts one form field named data, URL-encoded as UTF-8, to a URL on a background thread. The
 * response body is handed to an optional listener on the main thread. postRequest can also be
 * called directly and synchronously. It returns whatever text was read, which is an empty string
 * when the request fails before any reply.
 */
package com.prisaro.pregnancy.ad;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import timber.log.Timber;

public class AsyncHttpPost extends AsyncTask<String, String, String> {

    public interface Listener {
        void onResult(String p_Result);
    }

    private Listener mListener;

    public void setListener(Listener p_Listener) {
        this.mListener = p_Listener;
    }

    /**
     * Expects the URL in params[0] and the value in params[1]. These reads sit outside the try
     * block, so fewer than two params throws instead of returning an empty string.
     */
    public static String postRequest(String... params) {
        StringBuilder result = new StringBuilder();
        String postUrl = params[0];
        String sParam = params[1];
        HttpURLConnection connection = null;
        try {
            // Example: the value "country" becomes the body "data=country".
            String urlParameters = "data="
                    + URLEncoder.encode(sParam,"UTF-8") ;
            URL url = new URL(postUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty( "Accept-Charset", "UTF-8");

            // Reads time out after 10 seconds and connecting after 15 seconds; either timeout ends
            // up in the catch below.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.connect();

            long startMs = System.currentTimeMillis();
            Timber.d(url + " | params " + urlParameters);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();


            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line breaks, so a multi-line reply comes back joined into one string.
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }

            long stopMs = System.currentTimeMillis();
            Timber.d("result: %s, time: %d ms", result, stopMs-startMs);

        } catch (Exception e) {
            Timber.e(e);
        }
        // Runs after both success and failure, because the catch does not return early.
        if (connection != null) {
            connection.disconnect();
        }
        return result.toString();
    }


    @Override
    protected String doInBackground(String... params) {
        return postRequest(params);
    }


    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.onResult(result);
        }
    }

}
