package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import jp.wasabeef.richeditor.RichEditor;
import translationpage.TranslationPageServer;

/** What a user does on the screens, under Robolectric. */
final class Ui {

    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that other threads finish. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The screen that the activity started for a result, opened with that intent. */
    static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return open(screen, started.intent);
    }

    /** The started screen has finished: its caller gets its onActivityResult. */
    static void back(Activity from) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** The editor page has loaded; the user types, which reaches the app as the page's callback. */
    static void typeRich(RichEditor editor, String html) throws Exception {
        WebViewClient page = shadowOf(editor).getWebViewClient();
        page.onPageFinished(editor, "file:///android_asset/editor.html");
        page.shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"));
        idle();
    }

    /** The list laid out, and the row at that position. */
    static View row(Activity activity, int position) {
        return row((RecyclerView) activity.findViewById(R.id.mrecyclerView), position);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static int rowCount(Activity activity) {
        return rowCount((RecyclerView) activity.findViewById(R.id.mrecyclerView));
    }

    static int rowCount(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    /** In the colour picker that is showing, taps the swatch at that index and OK; its colour. */
    static int pickColour(int index) {
        AlertDialog picker = (AlertDialog) dialog();
        View swatch = findGrid(picker.getWindow().getDecorView()).getChildAt(index);
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return (Integer) swatch.getTag();
    }

    private static GridLayout findGrid(View view) {
        if (view instanceof GridLayout) {
            return (GridLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridLayout grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    /**
     * The translation page stand-in, started on this machine with the app pointed at it, until
     * closed. The background work of a translation then runs at once, so its result is there on
     * the next idle.
     */
    static AutoCloseable translationPage() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HttpServer page = TranslationPageServer.start(0, Paths.get("stubs/translationpage/words.txt"));
        System.setProperty("translation.page", "http://127.0.0.1:" + page.getAddress().getPort() + "/m");
        return () -> {
            page.stop(0);
            System.clearProperty("translation.page");
        };
    }

    /** Translate, Title or Description, the target language by name, then the dialog's Translate. */
    static void translate(Activity editor, int choice, String target) {
        click(editor, R.id.ivTranslate);
        clickInDialog(choice);
        Spinner to = dialog().findViewById(R.id.outSpinner);
        to.setSelection(Arrays.asList(editor.getResources().getStringArray(R.array.lang_array)).indexOf(target));
        clickInDialog(R.id.tvtranslate);
    }
}
