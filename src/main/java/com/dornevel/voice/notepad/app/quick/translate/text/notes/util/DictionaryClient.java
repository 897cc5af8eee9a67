/*
 * Posts the given name-value pairs as a URL-encoded form to a fixed endpoint with a blocking
 * Apache HTTP client, reads the whole response body as UTF-8 text and parses it into a JSONObject.
 * Each stage catches and logs its own errors, so the caller gets null instead of an exception
 * whenever any stage fails.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryClient {

    // constructor
    public DictionaryClient() {

    }

    public JSONObject fetchDictionary(ArrayList<NameValuePair> word) {

        InputStream is = null;
        String result = "";
        JSONObject json = null;

        // http post
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://files.example/dict.json");
            // Each pair becomes a form field, e.g. pairs (q, cat) and (lang, en) give the body
            // q=cat&lang=en.
            httpPost.setEntity(new UrlEncodedFormEntity(word));
            // The status code is not checked, so any response body goes on to be read and parsed.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // convert response to string
        try {
            // is remains null when the request threw, leaving result as an empty string.
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so each line gets a newline back; a body a CRLF
                    // b becomes a, newline, b, newline.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // This runs even after a failed request, so the parse fails and json stays null.
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return json;
    }
}
