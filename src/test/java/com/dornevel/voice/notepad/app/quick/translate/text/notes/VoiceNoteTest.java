/*
 * Robolectric tests of the voice notepad. The title is dictated through a recognize-speech
 * activity result, and the body through a SpeechRecognizer that restarts itself after each result
 * or error. The @Before method registers a recognition service and a dictation activity, so both
 * recognition paths resolve. It also registers a broadcast receiver that answers the
 * language-details request with a fixed language list. Helpers deliver recognizer results and
 * advance the main looper's clock for the delayed restarts. Further tests cover colours,
 * translation, copying, speech errors and what happens after the editor is destroyed.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.back;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.click;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.clickInDialog;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.open;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.openStarted;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.pickColour;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.row;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.rowCount;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.rowText;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.text;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad.VoiceMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad.VoiceNotpadEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

    /**
     * Package name under which the fake recognition service and dictation activity are registered.
     */
    private static final String SEARCH_APP = "com.google.android.googlequicksearchbox";
    /** The recognizer's own list; the editor starts at its position 24. */
    private static final String LANGUAGES = "af-ZA am-ET ar-EG az-AZ bg-BG bn-BD ca-ES cs-CZ da-DK de-DE el-GR en-AU "
            + "en-CA en-GB en-GH en-IE en-IN en-KE en-NG en-NZ en-PH en-SG en-TZ en-ZA en-US es-ES fr-FR hi-IN ur-PK";

    /**
     * Kept in a field so that one test can unregister it and see how the editor behaves with no
     * language answer.
     */
    private BroadcastReceiver languageDetails;

    /** The device has Google's recognition service, which tells its languages when asked. */
    @Before
    public void speechService() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName service = new ComponentName(SEARCH_APP, SEARCH_APP + ".RecognitionService");
        // A service with the RecognitionService interface filter lets the app find a speech
        // recognizer on the device.
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ComponentName dictation = new ComponentName(SEARCH_APP, SEARCH_APP + ".Dictation");
        packages.addActivityIfNotPresent(dictation);
        // The dictation activity needs the DEFAULT category as well as the action, or the
        // recognize-speech intent would not resolve to it.
        IntentFilter speech = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(dictation, speech);
        languageDetails = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle languages = new Bundle();
                languages.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, new ArrayList<>(Arrays.asList(LANGUAGES.split(" "))));
                // The language list is returned as result extras of the ordered broadcast, under
                // EXTRA_SUPPORTED_LANGUAGES.
                setResultExtras(languages);
            }
        };
        app.registerReceiver(languageDetails, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
    }

    /**
     * Delivers results to the most recently created recognizer. Only the first entry is used, as
     * "milk" beats "mink" below.
     */
    private static void speak(String... results) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(results)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(bundle);
    }

    /**
     * Moves the main looper's clock forward, so delayed restarts of the recognizer run.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dictatedNoteIsSavedAndListed() {
        VoiceMainActivity list = open(VoiceMainActivity.class, null);
        click(list, R.id.btnFloating);
        VoiceNotpadEdit editor = openStarted(list, VoiceNotpadEdit.class);

        click(editor, R.id.titleMic);
        ShadowActivity.IntentForResult mic = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, mic.intent.getAction());
        // The language is taken from index 24 of the list the receiver returned.
        assertEquals("en-US", mic.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(editor).receiveResult(mic.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Groceries"))));
        // The first entry of the returned results becomes the title.
        assertEquals("Groceries", text(editor, R.id.my_title));

        click(editor, R.id.bodyTextMic);
        // The body recognizer is created only after a short delay, so the clock must move before
        // results can arrive.
        idleFor(10);
        speak("milk", "mink");
        // The first phrase is added after a newline.
        assertEquals("\nmilk", text(editor, R.id.bodyText));
        idleFor(200);
        speak("bread");
        // After the restart, the body reads "milk\nbread", so the leading newline is not kept.
        assertEquals("milk\nbread", text(editor, R.id.bodyText));
        // A second tap on the body mic stops dictation.
        click(editor, R.id.bodyTextMic);

        click(editor, R.id.save);
        clickInDialog(R.id.btnNo);
        back(list);
        assertEquals(1, rowCount(list));
        assertEquals("Groceries", rowText(list, 0, R.id.title));
        // The list row shows the newline as a space.
        assertEquals("milk bread", rowText(list, 0, R.id.text));
    }

    private VoiceNotpadEdit newNote(VoiceMainActivity list, String title, String body) {
        click(list, R.id.btnFloating);
        VoiceNotpadEdit editor = openStarted(list, VoiceNotpadEdit.class);
        type(editor, R.id.my_title, title);
        type(editor, R.id.bodyText, body);
        return editor;
    }

    @Test
    public void coloursAreSavedAndRestored() {
        VoiceMainActivity list = open(VoiceMainActivity.class, null);
        VoiceNotpadEdit editor = newNote(list, "Colours", "body");
        // This test uses the opposite button pairs from the colour test in TextNoteTest: btnCP
        // with btnText, then btnCP1 with btnBackground.
        click(editor, R.id.btnCP);
        clickInDialog(R.id.btnText);
        int textColour = pickColour(5);
        click(editor, R.id.btnCP1);
        clickInDialog(R.id.btnBackground);
        int background = pickColour(10);
        click(editor, R.id.save1);
        clickInDialog(R.id.btnNo);
        back(list);

        row(list, 0).performClick();
        VoiceNotpadEdit reopened = openStarted(list, VoiceNotpadEdit.class);
        assertEquals(textColour, ((EditText) reopened.findViewById(R.id.bodyText)).getCurrentTextColor());
        // In this editor the text colour is applied to the body field, and the background to its
        // surrounding layout.
        assertEquals(background, ((ColorDrawable) reopened.findViewById(R.id.bodyTextLayout).getBackground()).getColor());
    }

    @Test
    public void titleIsTranslatedAndBodyCopied() throws Exception {
        try (AutoCloseable page = Ui.translationPage()) {
            VoiceNotpadEdit editor = newNote(open(VoiceMainActivity.class, null), "Hello world", " milk and bread ");
            Ui.translate(editor, R.id.btnText, "Urdu");
            assertEquals("ہیلو دنیا", text(editor, R.id.my_title));
            Ui.translate(editor, R.id.btnBackground, "French");
            // Words the page's table does not know stay as typed, and the spaces around the body
            // are dropped.
            assertEquals("lait and pain", text(editor, R.id.bodyText));
        }
    }

    @Test
    public void copyAndRefusals() {
        // A body of only a space counts as empty for copying.
        VoiceNotpadEdit editor = newNote(open(VoiceMainActivity.class, null), "", " ");
        click(editor, R.id.copy);
        assertEquals("No Text Copied", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.bodyText, " milk ");
        click(editor, R.id.copy1);
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying drops the spaces around the body.
        assertEquals("milk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(editor, R.id.save);
        assertEquals("Please enter title first.", ShadowToast.getTextOfLatestToast());
        editor.onBackPressed();
        assertEquals("Do you want to exit without save?", text(Ui.dialog(), R.id.Message));
    }

    @Test
    public void speechErrorsShowADialogOrRetry() {
        VoiceNotpadEdit editor = open(VoiceNotpadEdit.class, null);
        ShadowViewRootImpl window = Shadow.extract(editor.getWindow().getDecorView().getViewRootImpl());
        // The window must report focus, because the focus state decides whether errors show a
        // dialog or a toast.
        window.callWindowFocusChanged(true);
        click(editor, R.id.bodyTextMic);
        idleFor(10);
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idleFor(200);
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A no-match error restarts dictation 200 ms later with a new recognizer.
        assertNotSame("retried", first, second);

        shadowOf(second).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        // A network error shows a toast and is also retried.
        assertEquals("Notes: The network is too slow for speech recognition.", ShadowToast.getTextOfLatestToast());
        idleFor(200);
        SpeechRecognizer third = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame("retried", second, third);

        shadowOf(third).triggerOnError(SpeechRecognizer.ERROR_SERVER);
        idleFor(200);
        // A server error stops the retries and shows a dialog titled with the error name.
        assertSame("not retried", third, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("ERROR_SERVER", Ui.text(Ui.dialog(), android.support.v7.appcompat.R.id.alertTitle));

        window.callWindowFocusChanged(false);
        Ui.idle();
        // Without window focus, an error is shown as a toast instead of a dialog.
        shadowOf(third).triggerOnError(SpeechRecognizer.ERROR_AUDIO);
        assertEquals("Notes: ERROR_AUDIO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleMicWorksBeforeTheLanguagesAreKnown() {
        // Without the receiver, the editor never learns the languages.
        RuntimeEnvironment.getApplication().unregisterReceiver(languageDetails);
        VoiceNotpadEdit editor = open(VoiceNotpadEdit.class, null);
        click(editor, R.id.titleMic);
        Intent mic = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, mic.getAction());
        // The title mic still works, but its intent carries no language.
        assertFalse(mic.hasExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void dictationDoesNotRestartAfterTheEditorCloses() {
        ActivityController<VoiceNotpadEdit> editor = Robolectric.buildActivity(VoiceNotpadEdit.class).setup();
        SpeechRecognizer before = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        editor.get().findViewById(R.id.bodyTextMic).performClick();
        // The editor is destroyed before the delayed recognizer start runs.
        editor.pause().stop().destroy();
        idleFor(10);
        // No new recognizer is created after the editor has closed.
        assertSame(before, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }
}
