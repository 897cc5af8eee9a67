/*
 * Runs a note editor screen where a user types or dictates a title and body, translates either
 * one, recolors the body, copies it, and saves, locks or deletes the note in a local notes
 * database. On creation it reads a note id and a language index from the launching intent. It then
 * picks a speech recognition service, asks that service for its supported languages through an
 * ordered broadcast, and loads any stored note into the fields. Body dictation runs as a loop:
 * each result and some errors destroy the recognizer and post a fresh start 175 ms later, until
 * the mic button is pressed again. Translation runs in background tasks that use two marker
 * strings fetched at startup (with built-in fallbacks) and language fields set by the translate
 * dialog. Ads load only when both purchase tokens are empty, and in that case saving may wait for
 * an interstitial to close first.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.PurchasePreferences;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Note;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.util.DictionaryClient;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.util.NetworkUtil;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.util.TranslationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener: onClick dispatches on the view id of every button registered
 * in onCreate, so a new button needs both a registration there and a case there.
 */
public class VoiceNotpadEdit extends AppCompatActivity implements View.OnClickListener {
    /**
     * Main-thread handler that delays recognizer restarts; runnable is the only task posted to it,
     * and onClick and onDestroy remove it by that same reference.
     */
    private final Handler handler = new Handler();
    private RelativeLayout bodyLayout;
    private EditText titleEdit;
    private EditText bodyEdit;
    /**
     * Creation timestamp text, set once in onCreate and written with every insert or update, so a
     * save stores when this editor was opened rather than when save was pressed.
     */
    private String dateText = "";
    /**
     * Zero means no background color was chosen; loadNote applies a stored color only when it is
     * nonzero, so zero leaves the layout's own background in place.
     */
    private int bodyBackgroundColor = 0;
    private int bodyTextColor = Color.BLACK;
    private AdView bannerAdView;
    /**
     * -1 marks a note not yet stored: saveNote inserts while it is -1 and updates afterwards,
     * loadNote and the delete confirmation skip the database while it is -1, and the save path
     * shows the lock prompt only for -1.
     */
    private long noteId = -1;
    private ClipboardManager clipboardManager;
    private Spinner languageSpinner;
    /**
     * True from the first body mic tap until the second; onClick uses it to decide whether a tap
     * starts or stops dictation.
     */
    private boolean listening = false;
    /**
     * Marker strings passed to every translate call; LoadConfigTask fills them from the server
     * reply, and the same literal fallbacks are used when offline, on a null reply or on a missing
     * key.
     */
    private String nativeText = "";
    private String alphaText = "";
    /**
     * Request parameters for the config fetch; nothing in this class adds to the list, so it is
     * sent empty.
     */
    private ArrayList<NameValuePair> requestParams = new ArrayList<>(
            1);
    /**
     * Shared intent for the in-app recognizer: initRecognizer adds the model, dictation and
     * partial-result extras, setSpeechLanguage overwrites the language extra, and every
     * startRecognizer call reuses it.
     */
    private Intent recognizerIntent = new Intent(
            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    /**
     * Posted by restartListeningAfter; it builds a fresh recognizer each time because
     * stopRecognizer has already destroyed the previous one.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startRecognizer();
        }
    };
    private String LOG_TAG = "RecognitionListener";
    /**
     * Spinner index selected once LanguageReceiver fills the language spinner; replaced by the
     * launching intent's language_id extra whenever the intent carries extras.
     */
    private int initialLanguageId = 24;
    private InterstitialAd interstitialAd;
    private Activity activity;

    /**
     * Second interstitial, tried on save only when the first one is not loaded.
     */
    private com.facebook.ads.InterstitialAd interstitialAdFacebook;
    private PurchasePreferences purchasePreferences;

    /**
     * Current recognizer; stopRecognizer destroys it without clearing the field, so
     * startRecognizer always builds a new instance instead of reusing this one.
     */
    private SpeechRecognizer speechRecognizer;
    private List<ResolveInfo> resolveInfoList;
    /**
     * Recognition service the recognizer binds to, chosen by checkRecognitionService and
     * resolveRecognitionService; stays null when no service is installed.
     */
    private ComponentName componentName;
    private NotesDatabase noteStore;
    private ProgressBar progressBar;
    private Animation animBounceFade;
    /**
     * Positions in lang_array for body and title translation; they are loaded from and saved with
     * the note, so the translate dialog reopens on the last chosen pair.
     */
    private int sourceLangPos = 19;
    private int targetLangPos = 84;
    private int titleSourceLangPos = 19;
    private int titleTargetLangPos = 84;

    /**
     * Display names read from the translate dialog spinners; they are keys into langCodes, which
     * yields null for any name it lacks.
     */
    private String sourceLangName = "";
    private String targetLangName = "";
    private String titleSourceLangName = "";
    private String titleTargetLangName = "";
    /**
     * Maps lang_array display names to the language codes that TranslationService receives; built
     * by initLanguageCodes.
     */
    private HashMap<String, String> langCodes;
    /**
     * Last message dialog built by buildMessageDialog; its OK handler dismisses whatever this
     * field holds, so callers assign the field before calling show.
     */
    private AlertDialog alertDialog;
    /**
     * Recognizer language codes in the same order as the spinner's display names, so one spinner
     * position indexes both; null until LanguageReceiver runs.
     */
    private CharSequence[] languageNames;

    /**
     * Counts installed speech recognition services and picks one for componentName: the first one
     * found, replaced by the first whose package name contains "com.google". If a service was
     * found but the choice lacks that text, it shows the no-recognizer dialog and returns 0, which
     * makes initRecognizer skip setup. Example: two services with neither matching gives the
     * dialog and 0; three services with one matching gives 3; none installed gives 0 with no
     * dialog.
     */
    private int checkRecognitionService(Context context) {
        resolveInfoList = context.getPackageManager().queryIntentServices(
                new Intent(RecognitionService.SERVICE_INTERFACE),
                0);
        if (resolveInfoList.size() > 0) {
            // unflattenFromString expects the form package/class, so the two names are joined with
            // a slash.
            componentName = ComponentName.unflattenFromString(
                    resolveInfoList.get(0).serviceInfo.packageName + "/"
                            + resolveInfoList.get(0).serviceInfo.name);

            for (ResolveInfo resolveInfo : resolveInfoList) {
                // contains, not startsWith, so a package with that text anywhere in its name
                // qualifies; the loop stops at the first match.
                if (resolveInfo.serviceInfo.packageName.contains("com.google")) {
                    componentName = ComponentName.unflattenFromString(resolveInfo.serviceInfo.packageName + "/" + resolveInfo.serviceInfo.name);
                    break;
                }
            }
            // unflattenFromString returns null for a malformed string; this check keeps
            // getPackageName from being called on null.
            if (componentName != null) {
                if (!componentName.getPackageName().contains("com.google")) {
                    alertDialog = buildMessageDialog(getString(R.string.No_Speech_Recognizer), getString(R.string.No_Speech_Recognizer_Content));
                    alertDialog.show();
                    return 0;
                }
            }
        }
        return resolveInfoList.size();
    }

    /**
     * Builds, without showing, a dialog whose single OK button dismisses the alertDialog field and
     * then picks a follow-up by comparing the title with known titles. The no-recognizer and
     * no-TTS titles open a store page, the zero-volume title opens sound settings, ERROR_AUDIO
     * opens the system app-details screen for a fixed package, and any other title only dismisses.
     * The title text therefore doubles as the action key, so changing a title string resource
     * changes which action runs.
     */
    private AlertDialog buildMessageDialog(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                Intent intent;
                if (title.equals(getString(R.string.No_Speech_Recognizer))) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
                    startActivity(intent);
                } else if (title.equals(getString(R.string.No_TTS_Engine))) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
                    startActivity(intent);
                } else if (title.equals(getString(R.string.Media_Volume_0))) {
                    openSoundSettings();
                } else if (title.equals(getString(R.string.Request_permissions_Failed))) {

                } else if (title.equals("ERROR_AUDIO")) {
                    intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "com.google.android.googlequicksearchbox", null);
                    intent.setData(uri);
                    startActivity(intent);
                } else if (title.equals("ERROR_SERVER")) {
                }
            }
        });
        return alert.create();
    }

    /**
     * Writes the editor to the database. It inserts a new row while noteId is -1 and keeps the new
     * id, so a later save updates that row; otherwise it updates the row directly. Colors, the
     * speech-language spinner position and both translation language pairs are stored along with
     * the given password, and any exception is caught here.
     */
    private void saveNote(String password) {
        try {
            String title = titleEdit.getText().toString();
            // The title is compared untrimmed and the body trimmed, so a title of only spaces
            // still counts as content and gets saved.
            if (title.equals("") && bodyEdit.getText().toString().trim().equals("")) {
                return;
            } else {

                if (noteId == -1) {

                    long id = noteStore.insertNote(title,
                            bodyEdit.getText().toString().trim(), dateText, password,
                            bodyBackgroundColor, 1, languageSpinner.getSelectedItemPosition(),
                            sourceLangPos, targetLangPos, bodyTextColor,
                            titleSourceLangPos, titleTargetLangPos);
                    // Only a positive id counts as success; otherwise noteId stays -1 and the next
                    // save tries another insert.
                    if (id > 0) {
                        noteId = id;
                    } else {
                        Log.e("saveState",
                                "failed to create note");
                    }
                } else {
                    // A false result from updateNote is only logged, and noteId keeps its value.
                    if (!noteStore.updateNote(noteId, title,
                            bodyEdit.getText().toString().trim(), dateText, password,
                            bodyBackgroundColor, languageSpinner.getSelectedItemPosition(),
                            sourceLangPos, targetLangPos, bodyTextColor,
                            titleSourceLangPos, titleTargetLangPos)) {
                        Log.e("saveState", "failed to update note");
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens a circular color wheel. On OK the picked color is applied at once and kept in
     * bodyTextColor or bodyBackgroundColor, which saveNote persists. Cancel leaves both fields
     * unchanged.
     */
    private void pickColor(final boolean isText) {
        try {
            ColorPickerDialogBuilder.with(activity).setTitle("Choose color")
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12).setPositiveButton("Ok", new ColorPickerClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int selectedColor,
                              Integer[] allColors) {
                    if (isText) {
                        bodyEdit.setTextColor(selectedColor);
                        bodyTextColor = selectedColor;
                    } else {
                        bodyLayout.setBackgroundColor(selectedColor);
                        bodyBackgroundColor = selectedColor;

                    }
                    dialog.dismiss();

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).build().show();
        } catch (Exception e) {
        }

    }

    /**
     * Repeats the service choice of checkRecognitionService, then requests the chosen service's
     * language list through queryLanguageDetails before checking the package, so the spinner can
     * be filled even when the no-recognizer dialog is shown. queryLanguageDetails reads
     * componentName, which is why it runs only inside the non-null check.
     */
    private void resolveRecognitionService(Context context) {
        resolveInfoList = context.getPackageManager().queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        if (resolveInfoList.size() > 0) {
            componentName = ComponentName.unflattenFromString(
                    resolveInfoList.get(0).serviceInfo.packageName + "/"
                            + resolveInfoList.get(0).serviceInfo.name);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.serviceInfo.packageName.contains("com.google")) {
                    componentName = ComponentName.unflattenFromString(resolveInfo.serviceInfo.packageName + "/" + resolveInfo.serviceInfo.name);
                    break;
                }
            }
            if (componentName != null) {
                queryLanguageDetails();
                if (!componentName.getPackageName().contains("com.google")) {
                    alertDialog = buildMessageDialog(getString(R.string.No_Speech_Recognizer), getString(R.string.No_Speech_Recognizer_Content));
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Shows a sheet with source and target spinners over lang_array, preselected from the stored
     * positions for either the title or the body. Both the icon and the text label store the
     * chosen positions and names, then start the matching translate task only when a network is
     * connected and a ping succeeds; otherwise they show a toast. The icon keeps the sheet open
     * when offline so the user can retry, while the label dismisses it first.
     */
    private void showTranslateDialog(final boolean isTitle) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View subView = inflater.inflate(R.layout.dialog_stranslate, null);
        AlertDialog.Builder pBuilder = new AlertDialog.Builder(
                activity, R.style.MaterialDialogSheet);
        pBuilder.setView(subView);
        pBuilder.setCancelable(false);
        final Spinner inSpinner = subView
                .findViewById(R.id.inSpinner);
        final Spinner outSpinner = subView
                .findViewById(R.id.outSpinner);
        ImageView ivTranslate = subView
                .findViewById(R.id.ivtranslate);
        TextView tvTranslate = subView
                .findViewById(R.id.tvtranslate);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this, R.array.lang_array,
                        R.layout.spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        inSpinner.setAdapter(adapter);

        outSpinner.setAdapter(adapter);

        if (isTitle) {
            inSpinner.setSelection(titleSourceLangPos);
            outSpinner.setSelection(titleTargetLangPos);
        } else {
            inSpinner.setSelection(sourceLangPos);
            outSpinner.setSelection(targetLangPos);
        }

        // This later call overrides setCancelable(false) above, so back or an outside tap closes
        // the sheet.
        pBuilder.setCancelable(true);

        final AlertDialog dialog = pBuilder.create();
        dialog.show();

        // Starts the shake animation on the translate icon as the sheet appears.
        ivTranslate.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.shake));

        ivTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTitle) {
                    titleSourceLangPos = outSpinner.getSelectedItemPosition();
                    titleTargetLangPos = inSpinner.getSelectedItemPosition();
                    titleSourceLangName = inSpinner.getSelectedItem().toString();
                    titleTargetLangName = outSpinner.getSelectedItem().toString();
                } else {
                    sourceLangPos = outSpinner.getSelectedItemPosition();
                    targetLangPos = inSpinner.getSelectedItemPosition();
                    sourceLangName = inSpinner.getSelectedItem().toString();
                    targetLangName = outSpinner.getSelectedItem().toString();
                }

                // Network state and a ping must both pass; on failure the language choices stored
                // just above are kept, but nothing is translated.
                if (NetworkUtil.isNetworkConnected(activity) && NetworkUtil.pingInternet()) {
                    dialog.dismiss();

                    if (isTitle) {
                        new TranslateTitleTask().execute();
                    } else {
                        new TranslateBodyTask().execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTitle) {
                    titleSourceLangPos = outSpinner.getSelectedItemPosition();
                    titleTargetLangPos = inSpinner.getSelectedItemPosition();
                    titleSourceLangName = inSpinner.getSelectedItem().toString();
                    titleTargetLangName = outSpinner.getSelectedItem().toString();
                } else {
                    sourceLangPos = outSpinner.getSelectedItemPosition();
                    targetLangPos = inSpinner.getSelectedItemPosition();
                    sourceLangName = inSpinner.getSelectedItem().toString();
                    targetLangName = outSpinner.getSelectedItem().toString();
                }
                dialog.dismiss();
                if (NetworkUtil.isNetworkConnected(activity) && NetworkUtil.pingInternet()) {
                    if (isTitle) {
                        new TranslateTitleTask().execute();
                    } else {
                        new TranslateBodyTask().execute();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Puts the code at this spinner position into the shared recognizer intent; the next
     * startRecognizer uses it, while a recognizer already listening keeps its old language.
     */
    private void setSpeechLanguage(int position) {
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageNames[position]);
    }

    /**
     * One confirmation sheet serves two purposes. With exitWithoutSave true (back press), the
     * message is replaced and Yes just finishes, dropping unsaved edits. With false (delete
     * buttons), the layout's own message stays, and Yes first deletes the stored row when noteId
     * is not -1; an unsaved note just closes. No only closes the sheet.
     */
    private void confirmExit(final boolean exitWithoutSave) {
        try {

            LayoutInflater inflater = LayoutInflater.from(activity);
            View subView = inflater.inflate(R.layout.delete_item_dialog, null);

            Button yesBtn = subView
                    .findViewById(R.id.btnYes);
            Button noBtn = subView.findViewById(R.id.btnNo);
            TextView msgView = subView
                    .findViewById(R.id.Message);
            if (exitWithoutSave) {
                msgView.setText("Do you want to exit without save?");
            }
            AlertDialog.Builder pBuilder = new AlertDialog.Builder(
                    activity, R.style.MaterialDialogSheet);
            pBuilder.setView(subView);
            pBuilder.setCancelable(false);
            final AlertDialog dialog = pBuilder.create();
            dialog.show();

            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!exitWithoutSave) {
                        if (noteId != -1) {
                            noteStore.deleteNote(noteId);
                        }
                    }
                    finish();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Destroys the current recognizer and schedules runnable to build and start a new one after
     * the given delay. It is called with 1 ms when dictation is switched on, and with 175 ms after
     * each result and after network, no-match and speech-timeout errors, which keeps dictation
     * going as a loop.
     */
    private void restartListeningAfter(int millis) {
        stopRecognizer();
        handler.postDelayed(runnable, millis);
    }

    /**
     * Reached from the zero-volume message dialog; the toast covers devices that have no sound
     * settings screen.
     */
    private void openSoundSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "intent ACTION_SOUND_SETTINGS not found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the recognizer's supported languages with an ordered broadcast whose final receiver
     * is a new LanguageReceiver, which reads the result extras after every other receiver has run.
     * The target package starts as a fixed package name and becomes the chosen service's package
     * when resolveActivity finds a match for that intent.
     */
    private void queryLanguageDetails() {
        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        detailsIntent.setPackage("com.google.android.googlequicksearchbox");
        if (detailsIntent.resolveActivity(getPackageManager()) != null) {
            detailsIntent.setPackage(componentName.getPackageName());
        }
        // The initial result code is RESULT_OK with no initial data or extras; the receiving
        // recognizer adds the language lists to the result extras.
        sendOrderedBroadcast(
                detailsIntent,
                null,
                new LanguageReceiver(),
                null,
                Activity.RESULT_OK,
                null,
                null
        );
    }

    /**
     * When noteId is not -1, fills the fields from the stored note, restoring title, body, both
     * translation pairs and text color. It runs last in onCreate because it needs the views and
     * noteStore, and it overwrites the default positions set in the field initializers.
     */
    private void loadNote() {
        try {
            if (noteId == -1) {
                return;
            } else {
                Note note = noteStore.getNote(noteId, 1);
                // A null result leaves every field and setting at its default.
                if (note != null) {
                    titleEdit.setText(note.title);
                    bodyEdit.setText(note.description);

                    sourceLangPos = note.sourceLangPos;
                    targetLangPos = note.targetLangPos;
                    titleSourceLangPos = note.titleSourceLangPos;
                    titleTargetLangPos = note.titleTargetLangPos;
                    bodyTextColor = note.textColor;
                    bodyEdit.setTextColor(note.textColor);
                    if (note.backgroundColor != 0) {
                        bodyBackgroundColor = note.backgroundColor;
                        bodyLayout.setBackgroundColor(note.backgroundColor);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keys must equal the item text of lang_array exactly, spelling included, because the
     * translate tasks look names up from spinner text. Example: "Chinese Simplified" maps to
     * "zh-CN", while a name missing here makes the task pass null as its code.
     */
    private void initLanguageCodes() {
        langCodes = new HashMap<String, String>();
        langCodes.put("Afrikaans", "af");
        langCodes.put("Albanian", "sq");
        langCodes.put("Arabic", "ar");
        langCodes.put("Armenian", "hy");
        langCodes.put("Azerbaijani", "az");
        langCodes.put("Basque", "eu");
        langCodes.put("Bengali", "bn");
        langCodes.put("Belarusian", "be");
        langCodes.put("Bosnian", "bs");
        langCodes.put("Bulgarian", "bg");
        langCodes.put("Catalan", "ca");
        langCodes.put("Cebuano", "ceb");
        langCodes.put("Chichewa", "ny");
        langCodes.put("Chinese Simplified", "zh-CN");
        langCodes.put("Chinese Traditional", "zh-TW");
        langCodes.put("Croatian", "hr");
        langCodes.put("Czech", "cs");
        langCodes.put("Danish", "da");
        langCodes.put("Dutch", "nl");
        langCodes.put("English", "en");
        langCodes.put("Esperanto", "eo");
        langCodes.put("Estonian", "et");
        langCodes.put("Filipino", "tl");
        langCodes.put("Finnish", "fi");
        langCodes.put("French", "fr");
        langCodes.put("Galician", "gl");
        langCodes.put("Georgian", "ka");
        langCodes.put("German", "de");
        langCodes.put("Greek", "el");
        langCodes.put("Gujarati", "gu");
        langCodes.put("Haitian Creole", "ht");
        langCodes.put("Hausa", "ha");
        langCodes.put("Hebrew", "iw");
        langCodes.put("Hindi", "hi");
        langCodes.put("Hmong", "hmn");
        langCodes.put("Hungarian", "hu");
        langCodes.put("Icelandic", "is");
        langCodes.put("Igbo", "ig");
        langCodes.put("Indonesian", "id");
        langCodes.put("Irish", "ga");
        langCodes.put("Italian", "it");
        langCodes.put("Japanese", "ja");
        langCodes.put("Javanese", "jw");
        langCodes.put("Kannada", "kn");
        langCodes.put("Kazakh", "kk");
        langCodes.put("Khmer", "km");
        langCodes.put("Korean", "ko");
        langCodes.put("Lao", "lo");
        langCodes.put("Latin", "la");
        langCodes.put("Latvian", "lv");
        langCodes.put("Lithuanian", "lt");
        langCodes.put("Macedonian", "mk");
        langCodes.put("Malay", "ms");
        langCodes.put("Maltese", "mt");
        langCodes.put("Malagasy", "mg");
        langCodes.put("Malayalam", "ml");
        langCodes.put("Maori", "mi");
        langCodes.put("Marathi", "mr");
        langCodes.put("Mongolian", "mn");
        langCodes.put("Myanmar (Burnese)", "my");
        langCodes.put("Nepali", "ne");
        langCodes.put("Norwegian", "no");
        langCodes.put("Persian", "fa");
        langCodes.put("Polish", "pl");
        langCodes.put("Portuguese", "pt");
        langCodes.put("Punjabi", "pa");
        langCodes.put("Romanian", "ro");
        langCodes.put("Russian", "ru");
        langCodes.put("Serbian", "sr");
        langCodes.put("Sesotho", "st");
        langCodes.put("Sinhala", "si");
        langCodes.put("Slovak", "sk");
        langCodes.put("Slovenian", "sl");
        langCodes.put("Somali", "so");
        langCodes.put("Spanish", "es");
        langCodes.put("Swahili", "sw");
        langCodes.put("Swedish", "sv");
        langCodes.put("Sundanese", "su");
        langCodes.put("Tajik", "tg");
        langCodes.put("Tamil", "ta");
        langCodes.put("Telugu", "te");
        langCodes.put("Thai", "th");
        langCodes.put("Turkish", "tr");
        langCodes.put("Ukrainian", "uk");
        langCodes.put("Urdu", "ur");
        langCodes.put("Uzbek", "uz");
        langCodes.put("Vietnamese", "vi");
        langCodes.put("Welsh", "cy");
        langCodes.put("Yiddish", "yi");
        langCodes.put("Yoruba", "yo");
        langCodes.put("Zulu", "zu");

    }

    /**
     * Offers a choice between body text color and background color; each button dismisses this
     * sheet and opens pickColor. For non-purchasers an ad view inside the sheet is loaded and made
     * visible only once it has loaded. Back and outside taps do not cancel the sheet.
     */
    private void showColorChooser() {

        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View subView = inflater.inflate(R.layout.color_dialog, null);

            Button btnBackground = subView
                    .findViewById(R.id.btnBackground);
            Button btnText = subView.findViewById(R.id.btnText);

            AlertDialog.Builder pBuilder = new AlertDialog.Builder(
                    this, R.style.MaterialDialogSheet);
            pBuilder.setView(subView);
            pBuilder.setCancelable(false);
            final AlertDialog dialog = pBuilder.create();
            dialog.show();

            if (purchasePreferences.getPurchaseToken().equals("") && purchasePreferences.getSubscriptionToken().equals("")) {
                final AdView adView = subView.findViewById(R.id.exitAdView);

                // Visibility changes only on a successful load, so an ad that fails leaves the
                // view in its layout state.
                adView.loadAd(new AdRequest.Builder().build());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }

            btnText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pickColor(true);
                }
            });
            btnBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pickColor(false);
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Reuses the color sheet layout with relabelled buttons: the text button becomes Title and the
     * background button becomes Description. Each button refuses with a toast when its field is
     * blank after trimming; otherwise it opens showTranslateDialog for that field. Unlike the
     * color sheet, this one can be cancelled.
     */
    private void showTranslateChoice() {

        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View subView = inflater.inflate(R.layout.color_dialog, null);

            Button btnBackground = subView
                    .findViewById(R.id.btnBackground);
            Button btnText = subView.findViewById(R.id.btnText);
            TextView msgView = subView
                    .findViewById(R.id.Message);
            msgView.setText("What you want to translate?");
            btnText.setText("Title");
            btnBackground.setText("Description");

            AlertDialog.Builder pBuilder = new AlertDialog.Builder(
                    this, R.style.MaterialDialogSheet);
            pBuilder.setView(subView);
            pBuilder.setCancelable(true);
            final AlertDialog dialog = pBuilder.create();
            dialog.show();

            if (purchasePreferences.getPurchaseToken().equals("") && purchasePreferences.getSubscriptionToken().equals("")) {
                final AdView adView = subView.findViewById(R.id.exitAdView);

                adView.loadAd(new AdRequest.Builder().build());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }

            btnText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (titleEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(VoiceNotpadEdit.this, "Please enter title first.", Toast.LENGTH_SHORT).show();
                    } else
                        showTranslateDialog(true);
                }
            });
            btnBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (bodyEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(VoiceNotpadEdit.this, "Please enter description first.", Toast.LENGTH_SHORT).show();
                    } else
                        showTranslateDialog(false);
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Shown by the title mic when no activity handles ACTION_RECOGNIZE_SPEECH.
     */
    private void showEngineWarning() {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("Warning!");
        dialog.setMessage("Voice Recognition Engine on Your Device is Not Active");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for a password for a new note. A blank entry after trimming shows a toast and keeps the
     * dialog open; otherwise the trimmed password is saved with the note and the editor finishes.
     * No closes the dialog and leaves the note unsaved in the open editor.
     */
    private void showPasswordDialog() {

        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View subView = inflater.inflate(R.layout.pass_dialog,
                    null);

            Button yesBtn = subView
                    .findViewById(R.id.btnYes);
            Button noBtn = subView.findViewById(R.id.btnNo);

            final EditText passwordEdit = subView.findViewById(R.id.enterPass);

            AlertDialog.Builder pBuilder = new AlertDialog.Builder(
                    activity, R.style.MaterialDialogSheet);
            pBuilder.setView(subView);
            pBuilder.setCancelable(false);
            final AlertDialog dialog = pBuilder.create();
            dialog.show();

            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        Toast.makeText(VoiceNotpadEdit.this.activity, "Please Enter Password", Toast.LENGTH_SHORT).show();
                    } else {
                        String password = passwordEdit.getText().toString().trim();
                        dialog.dismiss();
                        saveNote(password);
                        finish();
                    }
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Asks whether to lock a new note: Yes leads to showPasswordDialog, and No saves with an empty
     * password and finishes. For non-purchasers it adds a rectangle banner from the second ad SDK
     * to the sheet.
     */
    private void showLockDialog() {

        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View subView = inflater.inflate(R.layout.lock_dialog,
                    null);

            Button yesBtn = subView
                    .findViewById(R.id.btnYes);
            Button noBtn = subView.findViewById(R.id.btnNo);
            AlertDialog.Builder pBuilder = new AlertDialog.Builder(
                    activity, R.style.MaterialDialogSheet);
            pBuilder.setView(subView);
            pBuilder.setCancelable(false);
            final AlertDialog dialog = pBuilder.create();
            dialog.show();
            // Both tokens empty means neither a purchase nor a subscription is stored, the same
            // test onCreate uses before loading ads.
            if (purchasePreferences.getPurchaseToken().equals("") && purchasePreferences.getSubscriptionToken().equals("")) {

                LinearLayout adContainer = subView.findViewById(R.id.llAdView);
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity,
                        getString(R.string.facebook_rectangle_ad_id), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                adContainer.addView(adView);
                adView.loadAd();
            }
            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showPasswordDialog();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    saveNote("");
                    finish();
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Stops, cancels and destroys the recognizer. A destroyed instance is not reused, so listening
     * again goes through startRecognizer. Exceptions are caught here, so a second call on an
     * already destroyed instance does not propagate.
     */
    private void stopRecognizer() {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
                speechRecognizer.cancel();
                speechRecognizer.destroy();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Handles the system recognition screen that the title mic starts: the first recognized string
     * replaces the title, and the cursor moves to its end. Cancelled results or null data are
     * ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            final ArrayList<String> thingsYouSaid = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // 222 matches the request code the title mic sends; EXTRA_MAX_RESULTS of 1 there is
            // why only index 0 is read.
            if (requestCode == 222) {
                titleEdit.setText(thingsYouSaid.get(0));
                titleEdit.requestFocus();
                titleEdit.setSelection(titleEdit.length());
            } else if (requestCode == 111) {
                bodyEdit.setText(thingsYouSaid.get(0));
                bodyEdit.requestFocus();
                bodyEdit.setSelection(bodyEdit.length());
            }
        }
    }

    /**
     * Leaves directly when both fields are blank after trimming; otherwise asks before discarding,
     * and never saves on this path.
     */
    @Override
    public void onBackPressed() {
        if (titleEdit.getText().toString().trim().equals("") && bodyEdit.getText().toString().trim().equals("")) {
            super.onBackPressed();
        } else {
            confirmExit(true);
        }
    }

    /**
     * Dispatches every registered button by view id, with paired ids sharing one case. Any
     * exception thrown by a handler is caught at the end.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                // Title dictation uses the system recognition screen rather than the in-app
                // recognizer, and only when some activity can handle the request.
                case R.id.titleMic:
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                    // An empty match list leads to the warning dialog instead of a call to
                    // startActivityForResult.
                    if (activities.size() != 0) {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        // Until the recognizer has told its languages, it uses its own default.
                        if (languageNames != null) {
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageNames[languageSpinner.getSelectedItemPosition()]);
                        }
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice Recognition Recording...");
                        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                        startActivityForResult(intent, 222);
                    } else {
                        showEngineWarning();
                    }
                    break;
                // Body dictation toggles. The first tap starts the recognizer loop through
                // restartListeningAfter(1). The second tap removes any pending restart before
                // destroying the recognizer, so no new session begins afterwards.
                case R.id.bodyTextMic:
                    if (!this.listening) {
                        this.listening = true;
                        // Full opacity plus the animation marks the mic as active; 0.5 alpha below
                        // marks it idle.
                        findViewById(R.id.bodyTextMic).setAlpha(1.0F);
                        findViewById(R.id.bodyTextMic).startAnimation(animBounceFade);
                        Toast.makeText(this.activity, "Please speak after beep.", Toast.LENGTH_LONG).show();
                        restartListeningAfter(1);
                        return;
                    }
                    this.listening = false;
                    findViewById(R.id.bodyTextMic).setAlpha(0.5F);
                    try {
                        this.animBounceFade.cancel();
                        this.animBounceFade.reset();
                    } catch (Exception e) {
                    }
                    Toast.makeText(this.activity, "Speech Recognizer Stop.", Toast.LENGTH_SHORT).show();
                    if (this.runnable != null) {
                        this.handler.removeCallbacks(this.runnable);
                    }
                    stopRecognizer();
                    break;
                // A title is required. If an interstitial is loaded it is shown first, and saving
                // moves into its close callback, which also loads the next ad; the second network
                // is tried only when the first has none ready. New notes (noteId -1) go through
                // the lock prompt, while stored notes are saved and the editor finishes.
                case R.id.save:
                case R.id.save1:
                    if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                        Toast.makeText(this.activity, "Please enter title first.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // Setting the listener after show still works because onAdClosed fires
                        // only when the user closes the ad.
                        interstitialAd.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                super.onAdClosed();
                                interstitialAd.loadAd(new AdRequest.Builder().build());

                                if (noteId == -1) {
                                    showLockDialog();
                                } else {
                                    saveNote("");
                                    finish();
                                }
                            }
                        });

                    } else if (interstitialAdFacebook != null && interstitialAdFacebook.isAdLoaded() && !interstitialAdFacebook.isAdInvalidated()) {
                        interstitialAdFacebook.show();
                        interstitialAdFacebook.setAdListener(new InterstitialAdListener() {
                            public void onAdLoaded(com.facebook.ads.Ad ad) {
                            }

                            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                            }

                            public void onAdClicked(com.facebook.ads.Ad ad) {
                            }

                            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                            }

                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                            }

                            // Reloads the ad for the next save, then continues with the same save
                            // flow as the first network.
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                interstitialAdFacebook.loadAd();

                                if (noteId == -1) {
                                    showLockDialog();
                                } else {
                                    saveNote("");
                                    finish();
                                }
                            }
                        });

                    } else if (noteId == -1) {
                        showLockDialog();
                    } else {
                        saveNote("");
                        finish();
                    }

                    return;
                case R.id.delete:
                case R.id.delete1:
                    confirmExit(false);
                    return;

                case R.id.btnCP1:
                case R.id.btnCP:
                    showColorChooser();
                    break;

                case R.id.ivTranslate:
                case R.id.tvTranslate:
                    // Translation needs at least one non-blank field; showTranslateChoice then
                    // checks the field the user picks.
                    if (titleEdit.getText().toString().trim().equals("") && bodyEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(activity, "Please enter Title or Description First", Toast.LENGTH_SHORT).show();
                        return;
                    } else
                        showTranslateChoice();
                    break;
                // Copies only the trimmed body, not the title; a blank body shows a toast instead.
                case R.id.copy:
                case R.id.copy1:
                    if (TextUtils.isEmpty(bodyEdit.getText().toString().trim()))
                        Toast.makeText(activity, "No Text Copied", Toast.LENGTH_SHORT).show();
                    else {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", bodyEdit.getText().toString().trim()));
                        Snackbar.make(v, "Text Copied", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
            }


        } catch (Exception e) {
        }

    }

    /**
     * The order of steps matters here. The language spinner is bound before recognizer setup
     * because LanguageReceiver fills it later. Extras are read before the language request goes
     * out, so initialLanguageId is set when the list arrives. noteStore opens before loadNote, and
     * initLanguageCodes and loadNote run after the views they use are found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_notpad_edit);
        activity = this;
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        languageSpinner = this.findViewById(R.id.spLanguage);

        languageSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> arg0,
                            View arg1,
                            int arg2,
                            long arg3) {

                        // Each selection change, including one made by LanguageReceiver, updates
                        // the language in the shared recognizer intent.
                        setSpeechLanguage(languageSpinner.getSelectedItemPosition());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        findViewById(R.id.titleMic).setOnClickListener(this);
        findViewById(R.id.bodyTextMic).setOnClickListener(this);
        findViewById(R.id.btnCP).setOnClickListener(this);
        findViewById(R.id.btnCP1).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.save1).setOnClickListener(this);
        findViewById(R.id.ivTranslate).setOnClickListener(this);
        findViewById(R.id.tvTranslate).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.delete1).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.copy1).setOnClickListener(this);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // language_id becomes the spinner index applied once the recognizer's language list
            // arrives.
            initialLanguageId = bundle.getInt("language_id");
            noteId = bundle.getInt("_id");
        }

        // initRecognizer picks and checks the service and creates a first recognizer;
        // resolveRecognitionService then requests that service's language list.
        initRecognizer();
        resolveRecognitionService(this);

        purchasePreferences = new PurchasePreferences(this);
        // Ads are set up only when both the purchase and the subscription token are empty. For
        // purchasers, bannerAdView and both interstitial fields stay null, which the null checks
        // in onPause, onResume, onDestroy and the save case rely on.
        if (purchasePreferences.getPurchaseToken().equals("") && purchasePreferences.getSubscriptionToken().equals("")) {

            bannerAdView = findViewById(R.id.adView);

            bannerAdView.loadAd(new AdRequest.Builder().build());
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAdView.setVisibility(View.VISIBLE);
                }
            });

            // Each interstitial is loaded once here and reloaded after every close in the save
            // flow.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());

            interstitialAdFacebook = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_inter_ad_id));
            interstitialAdFacebook.loadAd();
        }

        // Opened before loadNote, which reads from it.
        noteStore = new NotesDatabase(this);
        noteStore.openDatabase();

        // The config fetch starts only when online; otherwise the fallback markers are set at
        // once.
        if (NetworkUtil.isNetworkConnected(activity) && NetworkUtil.pingInternet()) {
            new LoadConfigTask().execute();

        } else {
            this.nativeText = "class=\"t0\">";
            this.alphaText = "class=\"o1\">";
        }

        titleEdit = findViewById(R.id.my_title);
        bodyLayout = findViewById(R.id.bodyTextLayout);
        bodyEdit = findViewById(R.id.bodyText);
        progressBar = findViewById(R.id.progressBar);

        Date todayDate = new Date();
        // Day and month unpadded, year in full, 12-hour time with AM or PM; Locale.US keeps the
        // AM/PM text and digits independent of the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d'/'M'/'y hh:mm a", Locale.US);
        dateText = dateFormat.format(todayDate);

        // Shared animation for the body mic; it is cancelled and reset when dictation stops.
        animBounceFade = AnimationUtils.loadAnimation(this, R.anim.shake);

        initLanguageCodes();
        loadNote();

    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects and the recognizer.
        super.onDestroy();
        try {

            if (bannerAdView != null) {
                bannerAdView.destroy();
            }

            if (interstitialAdFacebook != null) {
                interstitialAdFacebook.destroy();
            }
            // A restart still waiting would start a new recognizer after the editor is gone.
            handler.removeCallbacks(runnable);
            stopRecognizer();

        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds a new recognizer for componentName with a fresh RecognitionCallback and starts it
     * with the shared intent; only runnable calls it, after restartListeningAfter has destroyed
     * the previous instance.
     */
    private void startRecognizer() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext(), componentName);
        speechRecognizer.setRecognitionListener(new RecognitionCallback());
        try {
            speechRecognizer.startListening(recognizerIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Configures the shared intent for free-form dictation with partial results and creates a
     * first recognizer, but only when checkRecognitionService returned a nonzero count. If the
     * platform reports recognition unavailable, the no-recognizer dialog is shown instead. The
     * recognizer created here is destroyed unused when dictation starts, because
     * restartListeningAfter always stops first.
     */
    public void initRecognizer() {
        if (checkRecognitionService(this) > 0) {
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Dictation mode is passed by its string key rather than a RecognizerIntent constant.
            recognizerIntent.putExtra("android.speech.extra.DICTATION_MODE", true);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            if (SpeechRecognizer.isRecognitionAvailable(this)) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(
                        getApplicationContext(), componentName);
                speechRecognizer.setRecognitionListener(new RecognitionCallback());
            } else {
                alertDialog = buildMessageDialog(
                        getString(R.string.No_Speech_Recognizer),
                        getString(R.string.No_Speech_Recognizer_Content));
                alertDialog.show();

            }
        }

    }

    /**
     * Final receiver of the language-details broadcast: it turns the supported language codes into
     * display names, loads them into the language spinner, and keeps the codes in languageNames at
     * matching positions.
     */
    public class LanguageReceiver extends BroadcastReceiver {
        private Locale locale;
        private List<String> languageList;

        /**
         * Splits a code on hyphens, builds a Locale from the first one or two parts, and formats
         * "language (country)" in the device language. Example: "en-US" gives "English (United
         * States)" on an English device, and "fr" gives "French ()" because the display country is
         * empty. For three-part codes the second part is a script, not a country, and four such
         * codes get fixed names instead.
         */
        public String displayNameOf(String languageCode) {
            String[] components = languageCode.split("-");
            locale = components.length == 1 ?
                    new Locale(components[0]) : new Locale(components[0], components[1]);
            String displayName = locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() + ")";

            // Exact comparisons, so only these four spellings get fixed names.
            if (languageCode.equals("cmn-Hans-CN")) {
                displayName = "普通話 (中國大陸)";
            } else if (languageCode.equals("cmn-Hans-HK")) {
                displayName = "普通話 (香港)";
            } else if (languageCode.equals("cmn-Hant-TW")) {
                displayName = "國語 (台灣)";
            } else if (languageCode.equals("yue-Hant-HK")) {
                locale = new Locale("yue-hant", "HK");
                displayName = "粵語 (香港)";
            }
            return displayName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // true makes getResultExtras return an empty bundle instead of null when no receiver
            // set any extras.
            Bundle results = getResultExtras(true);

            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
            }

            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                languageList = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);

                // A present key holding a null list leaves both the spinner and languageNames
                // untouched.
                if (languageList == null) {
                    return;
                }

                // Codes keep their broadcast order, and displayNames is built in the same loop
                // order, so positions line up.
                languageNames = languageList
                        .toArray(new CharSequence[languageList.size()]);
                List<String> displayNames = new ArrayList<String>();
                for (String code : languageList) {
                    displayNames.add(displayNameOf(code));
                }

                ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, displayNames);
                languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Replacing the adapter resets the spinner; setSelection then applies the index
                // taken from the launching intent, or the field default.
                languageSpinner.setAdapter(languageAdapter);
                languageSpinner.setSelection(initialLanguageId);
            }
        }
    }

    /**
     * Listener for the in-app body recognizer; only onResults and onError change the editor, and
     * the other callbacks just log.
     */
    private class RecognitionCallback implements RecognitionListener {

        @Override
        public void onBeginningOfSpeech() {
            Log.d(LOG_TAG, "onBeginningOfSpeech");
        }

        @Override
        public void onBufferReceived(byte[] arg0) {
            Log.d(LOG_TAG, "onBufferReceived");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(LOG_TAG, "onEndOfSpeech");
        }

        /**
         * Most errors show a message dialog when the window has focus and a toast when it does
         * not. Network, no-match and speech-timeout errors schedule a restart 175 ms later, so
         * dictation continues. Server errors stop the recognizer. Insufficient permissions shows a
         * toast only when the window lacks focus. Codes not listed do nothing.
         */
        @Override
        public void onError(int errorCode) {
            String speechError = "Error Code " + errorCode + ": ";
            switch (errorCode) {
                case SpeechRecognizer.ERROR_AUDIO:
                    Log.d(LOG_TAG, speechError + "ERROR_AUDIO");
                    if (!hasWindowFocus()) {
                        Toast.makeText(activity,
                                getString(R.string.app_name) + ": ERROR_AUDIO",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The error name becomes the dialog title, which the OK handler in
                        // buildMessageDialog matches; for ERROR_AUDIO that handler opens an
                        // app-details settings screen.
                        alertDialog = buildMessageDialog(
                                "ERROR_AUDIO",
                                getString(R.string.ERROR_AUDIO_Content));
                        alertDialog.show();
                    }

                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    Log.d(LOG_TAG, speechError + "ERROR_CLIENT");
                    if (!hasWindowFocus()) {
                        Toast.makeText(activity,
                                getString(R.string.app_name) + ": ERROR_CLIENT",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog = buildMessageDialog(
                                "ERROR_CLIENT",
                                getString(R.string.ERROR_CLIENT_Content));
                        alertDialog.show();
                    }
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    Log.d(LOG_TAG, speechError + "ERROR_INSUFFICIENT_PERMISSIONS");
                    if (!hasWindowFocus()) {

                        Toast.makeText(
                                activity,
                                getString(R.string.app_name)
                                        + ": ERROR_INSUFFICIENT_PERMISSIONS",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    Log.d(LOG_TAG, speechError + "ERROR_NETWORK");
                    Toast.makeText(
                            activity, getString(R.string.app_name)
                                    + ": "
                                    + getString(R.string.ERROR_NETWORK_TIMEOUT_Content),
                            Toast.LENGTH_SHORT).show();
                    // Unlike the other error toasts, this one is shown whether or not the window
                    // has focus.
                    restartListeningAfter(175);
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    Log.d(LOG_TAG, speechError + "ERROR_NETWORK_TIMEOUT");
                    if (!hasWindowFocus()) {

                        Toast.makeText(activity,
                                getString(R.string.app_name)
                                        + ": ERROR_NETWORK_TIMEOUT",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        alertDialog = buildMessageDialog(
                                "ERROR_NETWORK_TIMEOUT",
                                getString(R.string.ERROR_NETWORK_TIMEOUT_Content));
                        alertDialog.show();
                    }
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    Log.d(LOG_TAG, speechError + "ERROR_NO_MATCH");
                    restartListeningAfter(175);
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    Log.d(LOG_TAG, speechError + "ERROR_RECOGNIZER_BUSY");
                    if (!hasWindowFocus()) {

                        Toast.makeText(activity,
                                getString(R.string.app_name)
                                        + ": ERROR_RECOGNIZER_BUSY",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog = buildMessageDialog(
                                "ERROR_RECOGNIZER_BUSY",
                                getString(R.string.ERROR_RECOGNIZER_BUSY_Content));
                        alertDialog.show();
                    }
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    Log.d(LOG_TAG, speechError + "ERROR_SERVER");
                    // Stopped before the message is shown, and this case schedules no restart, so
                    // the loop ends here.
                    stopRecognizer();
                    if (!hasWindowFocus()) {
                        Toast.makeText(activity,
                                getString(R.string.app_name) + ": ERROR_SERVER",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog = buildMessageDialog(
                                "ERROR_SERVER",
                                getString(R.string.ERROR_SERVER_Content1)
                                        + " .\r\n"
                                        + getString(R.string.ERROR_SERVER_Content2));
                        alertDialog.show();
                    }
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    Log.d(LOG_TAG, speechError + "ERROR_SPEECH_TIMEOUT");

                    restartListeningAfter(175);

                    break;
            }
        }

        @Override
        public void onEvent(int eventType, Bundle bundle) {
            Log.d(LOG_TAG, "onEvent: " + bundle.toString());
        }

        @Override
        public void onPartialResults(Bundle bundle) {
            List<String> resList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (resList != null) {
                StringBuilder builder = new StringBuilder();
                for (String r : resList) {
                    builder.append(r);
                    break;
                }
            }
        }

        @Override
        public void onReadyForSpeech(Bundle arg0) {
            Log.d(LOG_TAG, "onReadyForSpeech");
        }

        /**
         * Keeps only the first hypothesis, since the loop breaks after one append. That text is
         * appended on a new line after the trimmed body when it is longer than one character, so
         * single-character results are dropped. Example: body "milk " and result "eggs" become
         * "milk", a line break, then "eggs". The restart follows whether or not text was added; a
         * null list ends the loop.
         */
        @Override
        public void onResults(final Bundle bundle) {
            final List<String> resList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (resList != null) {
                StringBuilder builder = new StringBuilder();
                Log.d(LOG_TAG, "onResults: resList.size=" + resList.size());
                for (String r : resList) {
                    builder.append(r);
                    break;
                }
                String utterance = builder.toString();
                if (utterance.length() > 1) {
                    String content = bodyEdit.getText().toString().trim();
                    bodyEdit.setText(content + "\n" + utterance);
                    bodyEdit.requestFocus();
                    bodyEdit.setSelection(bodyEdit.length());
                }
                restartListeningAfter(175);
            }
        }

        @Override
        public void onRmsChanged(float arg0) {
            Log.d(LOG_TAG, "onRmsChanged");
        }
    }

    /**
     * Fetches the two translation markers in the background and stores them on the UI thread. A
     * null reply or a missing lang1 or lang2 key falls back to the same literals onCreate uses
     * offline. A translation started before this finishes uses whatever the fields hold at that
     * moment, which is empty strings at first.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadConfigTask extends AsyncTask<Void, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs off the UI thread; the reply is a JSON object or null.
            return new DictionaryClient().fetchDictionary(requestParams);
        }


        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                if (response != null) {
                    // getString throws JSONException when a key is missing, which leads to the
                    // fallback in the catch.
                    nativeText = response.getString("lang1");
                    alphaText = response.getString("lang2");
                    Log.i("nativeText", nativeText);
                    Log.i("alplhaText", alphaText);
                } else {
                    nativeText = "class=\"t0\">";
                    alphaText = "class=\"o1\">";
                }
            } catch (JSONException e1) {
                nativeText = "class=\"t0\">";
                alphaText = "class=\"o1\">";
                e1.printStackTrace();
            }
        }
    }

    /**
     * Translates the trimmed body, passing the langCodes entries for targetLangName and
     * sourceLangName in that order, along with the two markers. While the request runs, the
     * progress bar replaces the body.
     */
    @SuppressLint("StaticFieldLeak")
    private class TranslateBodyTask extends AsyncTask<Void, Void, Void> {
        String translatedBody;

        protected void onPreExecute() {
            super.onPreExecute();

            // onPostExecute restores both views first, on every path, before it looks at the
            // reply.
            bodyEdit.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            String temp = new TranslationService().translate(bodyEdit.getText().toString().trim(), langCodes.get(targetLangName), langCodes.get(sourceLangName), nativeText, alphaText);
            // Only the text before the first plus sign is kept. Example: "Hola+mundo" keeps
            // "Hola", while a reply made only of plus signs splits to an empty array and gives an
            // empty result.
            String[] tempSplits = temp.split("\\+");
            this.translatedBody = tempSplits.length > 0 ? tempSplits[0] : "";
            return null;
        }

        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            bodyEdit.setVisibility(View.VISIBLE);
            try {
                // An empty result covers a blank reply and one made only of plus signs; the body
                // keeps its text.
                if (translatedBody.equals("")) {
                    Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                } else {
                    // Replies containing these exception class names, in any letter case, count as
                    // failures and leave the body unchanged.
                    if (translatedBody.toLowerCase().contains("java.net.unknownhostexception") || translatedBody.toLowerCase().contains("javax.net.ssl.sslhandshakeexception")) {
                        Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // fromHtml converts markup and entities in the reply to plain text before it
                    // replaces the body.
                    translatedBody = TranslationService.fromHtml(translatedBody).toString();
                    bodyEdit.setText(translatedBody);
                }

            } catch (Exception e) {
            }
        }

    }

    /**
     * Same flow as TranslateBodyTask, but for the title with the title language pair. It also
     * hides the body field, not the title, while working, and on success moves the cursor to the
     * end of the new title.
     */
    @SuppressLint("StaticFieldLeak")
    private class TranslateTitleTask extends AsyncTask<Void, Void, Void> {
        String translatedTitle;

        protected void onPreExecute() {
            super.onPreExecute();

            bodyEdit.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            String temp = new TranslationService().translate(titleEdit.getText().toString().trim(),
                    langCodes.get(titleTargetLangName), langCodes.get(titleSourceLangName),
                    nativeText, alphaText);
            String[] tempSplits = temp.split("\\+");
            this.translatedTitle = tempSplits.length > 0 ? tempSplits[0]
                    : "";
            return null;
        }

        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            bodyEdit.setVisibility(View.VISIBLE);
            try {
                if (translatedTitle.equals("")) {
                    Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();

                } else {
                    if (translatedTitle.toLowerCase().contains("java.net.unknownhostexception") || translatedTitle.toLowerCase().contains("javax.net.ssl.sslhandshakeexception")) {

                        Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();

                        return;

                    }


                    translatedTitle = TranslationService.fromHtml(translatedTitle).toString();
                    titleEdit.setText(translatedTitle);
                    titleEdit.requestFocus();
                    titleEdit.setSelection(titleEdit.length());
                }

            } catch (Exception e) {
            }

        }

    }
}
