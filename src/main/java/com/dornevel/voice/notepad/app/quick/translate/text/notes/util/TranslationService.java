package com.dornevel.voice.notepad.app.quick.translate.text.notes.util;

import android.text.Html;
import android.text.Spanned;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Turns stored HTML into display text, and translates text through the translation page. The
 * page's address is the system property "translation.page", so a run can point it at another one.
 */
public class TranslationService {

    public static final String PAGE_PROPERTY = "translation.page";

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * Returns the text that follows the nativeText marker on the page, up to the next tag, or
     * after the alphaText marker where the first is absent; "" when neither is there. Any
     * failure returns the exception's toString(), which the callers look for.
     */
    public String translate(String text, String targetCode, String sourceCode, String nativeText, String alphaText) {
        try {
            URL url = new URL(System.getProperty(PAGE_PROPERTY, "https://translate.google.com/m")
                    + "?sl=" + sourceCode + "&tl=" + targetCode + "&q=" + URLEncoder.encode(text, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            } finally {
                reader.close();
            }

            String marker = page.indexOf(nativeText) >= 0 ? nativeText : alphaText;
            int start = page.indexOf(marker);
            if (start < 0) {
                return "";
            }
            start += marker.length();
            int end = page.indexOf("<", start);
            return page.substring(start, end < 0 ? page.length() : end);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
