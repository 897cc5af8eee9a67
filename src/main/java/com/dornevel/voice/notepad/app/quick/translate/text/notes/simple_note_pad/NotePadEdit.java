/*
 * Runs the screen where one note is written or edited: a title field plus a rich-text editor whose
 * HTML is copied into the description field by a change listener. onCreate opens the database and
 * starts ads only for users with no stored purchase or subscription token. It also reads an
 * optional note id from the intent and loads that note into the views. Toolbar clicks go through
 * onClick, which formats text, opens color, delete, copy and translate dialogs, or starts the save
 * flow. Saving a new note passes through a lock prompt and an optional password before saveNote
 * writes it. Translation runs in background tasks that read the shared language fields and write
 * the result back into the title or the editor.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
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
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotePadEdit extends AppCompatActivity implements View.OnClickListener {

    /**
     * Timestamp built in onCreate from the current time. saveNote passes it to both insertNote and
     * updateNote, so the stored value is the time this screen was opened.
     */
    private String createdDate = "";
    /**
     * Page color chosen in showBackgroundColorPicker. The value 0, which is Color.TRANSPARENT,
     * means no custom color, and loadNote only applies a stored color when it is non-zero.
     */
    private int backgroundColor = 0;
    /**
     * Editor-wide text color kept for saving. loadNote always overwrites it from the stored note.
     */
    private int textColor = Color.BLACK;

    /**
     * Set to this in onCreate and used as the Context for toasts, dialogs and ads.
     */
    private Activity activity;

    private EditText titleEdit;
    private ScrollView scrollView;
    private ProgressBar progressBar;

    /**
     * Maps a language display name to its code and is filled by initLanguageMap. The translate
     * tasks look codes up by the spinner item text, so a name that is not in the map gives a null
     * code.
     */
    private HashMap<String, String> languageCodes;
    /**
     * Empty parameter list handed to DictionaryClient.fetchDictionary by LanguageLoadTask.
     */
    private ArrayList<NameValuePair> requestParams = new ArrayList<>(1);

    /**
     * Marker strings passed to every translate call. They start empty and are filled by
     * LanguageLoadTask from the lang1 and lang2 keys, or get fixed class attribute fragments when
     * offline or when loading fails.
     */
    private String nativeText = "", alphaText = "";
    /**
     * Id of the note being edited, or -1 while the note has not been stored. saveNote replaces it
     * with the new row id, so later saves update the row instead of inserting a new one.
     */
    private long noteId = -1;
    /**
     * HTML of the editor, refreshed by the text change listener, by loadNote and by the
     * description translation. The emptiness checks in this class read this trimmed value rather
     * than asking the editor.
     */
    private String description = "";
    private RichEditor editor;
    private NotesDatabase database;
    private AdView adView;
    /**
     * Google interstitial. It is null when the user has a token, which is why every use checks for
     * null.
     */
    private InterstitialAd interstitialAd;
    private ClipboardManager clipboard;
    /**
     * Its two tokens decide ad behaviour: ads are created only when both are empty strings.
     */
    private PurchasePreferences purchasePreferences;
    /**
     * Facebook interstitial, tried on save when the Google one is not loaded. It stays null for
     * users with a token.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Leaves at once when both title and description are blank. Otherwise it asks for confirmation
     * through the shared delete dialog in exit mode, which finishes without deleting anything.
     */
    public void onBackPressed() {
        if (titleEdit.getText().toString().trim().equals("") && description.trim().equals(""))
            super.onBackPressed();
        else
            showDeleteDialog(true);

    }

    /**
     * Single handler for every control registered in onCreate. Paired ids such as save and save1,
     * or copy and copy1, share one branch. Any exception thrown by a branch is swallowed, so a
     * failing action leaves the screen unchanged.
     */
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnCP:
                case R.id.btnCP1:
                    showColorDialog();
                    break;
                case R.id.undo:
                    this.editor.undo();
                    break;
                case R.id.redo:
                    this.editor.redo();
                    return;
                // Formatting commands act on the editor's current selection or caret. setHeading
                // takes a level from 1 to 6.
                case R.id.bold:
                    this.editor.setBold();
                    return;
                case R.id.italic:
                    this.editor.setItalic();
                    return;
                case R.id.subscript:
                    this.editor.setSubscript();
                    return;
                case R.id.superscript:
                    this.editor.setSuperscript();
                    return;
                case R.id.strikethrough:
                    this.editor.setStrikeThrough();
                    return;
                case R.id.underline:
                    this.editor.setUnderline();
                    return;
                case R.id.heading1:
                    this.editor.setHeading(1);
                    return;
                case R.id.heading2:
                    this.editor.setHeading(2);
                    return;
                case R.id.heading3:
                    this.editor.setHeading(3);
                    return;
                case R.id.heading4:
                    this.editor.setHeading(4);
                    return;
                case R.id.heading5:
                    this.editor.setHeading(5);
                    return;
                case R.id.heading6:
                    this.editor.setHeading(6);
                    return;
                // true applies the picked color to the text and false to the text background. Both
                // go straight to the editor without updating textColor or backgroundColor.
                case R.id.txt_color:
                    showTextColorPicker(true);
                    return;
                case R.id.bg_color:
                    showTextColorPicker(false);
                    return;
                case R.id.indent:
                    this.editor.setIndent();
                    return;
                case R.id.outdent:
                    this.editor.setOutdent();
                    return;
                case R.id.align_left:
                    this.editor.setAlignLeft();
                    return;
                case R.id.align_center:
                    this.editor.setAlignCenter();
                    return;
                case R.id.align_right:
                    this.editor.setAlignRight();
                    return;
                case R.id.blockquote:
                    this.editor.setBlockquote();
                    return;
                case R.id.insert_bullets:
                    this.editor.setBullets();
                    return;
                case R.id.insert_numbers:
                    this.editor.setNumbers();
                    return;
                case R.id.insert_checkbox:
                    this.editor.insertTodo();
                    return;
                // false selects real delete mode: confirming removes the stored note when it has
                // an id.
                case R.id.delete:
                case R.id.delete1:
                    showDeleteDialog(false);
                    return;
                case R.id.copy:
                case R.id.copy1:
                    // The description holds HTML, so fromHtml turns it into plain text before it
                    // goes to the clipboard under the label text.
                    if (TextUtils.isEmpty(description.trim())) {
                        Toast.makeText(activity, "No Text Copied", Toast.LENGTH_SHORT).show();
                    } else {

                        ClipData clip = ClipData.newPlainText("text", TranslationService.fromHtml(description.trim()).toString());
                        clipboard.setPrimaryClip(clip);
                        Snackbar.make(view, "Text Copied", Snackbar.LENGTH_SHORT).show();

                    }
                    break;
                case R.id.save:
                case R.id.save1:

                    // A title is required here even though saveNote itself accepts an empty title
                    // when a description exists.
                    if (TextUtils.isEmpty(titleEdit.getText().toString().trim()))
                        Toast.makeText(activity, "Please enter title first.", Toast.LENGTH_SHORT).show();
                    else {

                        // After a ready interstitial, the save continues. The Google ad is
                        // preferred, the Facebook ad is tried next, and with neither the save runs
                        // at once. The listener is attached after show(), and the close callback
                        // reloads the ad for the next save before going on.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                    // A note without an id goes through the lock prompt, which
                                    // decides whether it gets a password. An existing note is
                                    // saved with an empty password and the screen closes.
                                    if (noteId == -1)
                                        showLockDialog();
                                    else {
                                        saveNote("");
                                        finish();

                                    }

                                }
                            });
                        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                            facebookInterstitial.show();
                            // Only onInterstitialDismissed does anything. It reloads the ad and
                            // then runs the same save steps as the Google branch.
                            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    facebookInterstitial.loadAd();

                                    if (noteId == -1)
                                        showLockDialog();
                                    else {
                                        saveNote("");
                                        finish();

                                    }
                                }
                            });
                        } else if (noteId == -1)
                            showLockDialog();
                        else {
                            // No ad is available, so an existing note is saved and the screen
                            // closes directly.
                            saveNote("");
                            finish();

                        }

                    }


                    break;
                // Translation needs at least one of title or description. The options dialog then
                // checks the part the user picks.
                case R.id.ivTranslate:
                case R.id.tvTranslate:
                    if (titleEdit.getText().toString().trim().equals("") && description.trim().equals(""))
                        Toast.makeText(activity, "Please enter Title or Description First", Toast.LENGTH_SHORT).show();
                    else
                        showTranslateOptions();
                    break;

            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Spinner indices into R.array.lang_array for the description and title language pairs.
     * saveNote stores them with the note and loadNote restores them.
     */
    private int descInPos = 19;
    private int descOutPos = 84;
    private int titleInPos = 19;
    private int titleOutPos = 84;
    /**
     * Language names read from the spinners when translation starts. The translate tasks turn them
     * into codes through languageCodes.
     */
    private String descInLang = "", descOutLang = "", titleInLang = "", titleOutLang = "";

    /**
     * Shows the language picker for the title when isTitle is true, and for the description
     * otherwise. Both spinners share one adapter over R.array.lang_array and start at the saved
     * positions. The icon and the label run the same handler, which records the chosen positions
     * and language names. If the network check and the ping both succeed, it closes the dialog and
     * starts the matching translate task. Otherwise it shows a toast and keeps the dialog open.
     */
    private void showTranslateDialog(final boolean isTitle) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        final View dialogView = inflater.inflate(R.layout.dialog_stranslate, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialogSheet);
        builder.setView(dialogView);
        builder.setCancelable(false);

        final Spinner inSpinner = dialogView.findViewById(R.id.inSpinner);
        final Spinner outSpinner = dialogView.findViewById(R.id.outSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.lang_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inSpinner.setAdapter(adapter);
        outSpinner.setAdapter(adapter);
        if (isTitle) {
            inSpinner.setSelection(titleInPos);
            outSpinner.setSelection(titleOutPos);
        } else {
            inSpinner.setSelection(descInPos);
            outSpinner.setSelection(descOutPos);
        }


        final ImageView translate = dialogView.findViewById(R.id.ivtranslate);
        final TextView translate1 = dialogView.findViewById(R.id.tvtranslate);
        // This later call overrides the earlier setCancelable(false), so the dialog can be closed
        // with back or a tap outside it.
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Shakes the translate icon once the dialog is visible.
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        translate.startAnimation(startAnimation);
        translate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isTitle) {
                    titleInPos = outSpinner.getSelectedItemPosition();
                    titleOutPos = inSpinner.getSelectedItemPosition();
                    titleInLang = inSpinner.getSelectedItem().toString();
                    titleOutLang = outSpinner.getSelectedItem().toString();

                } else {
                    descInPos = outSpinner.getSelectedItemPosition();
                    descOutPos = inSpinner.getSelectedItemPosition();
                    descInLang = inSpinner.getSelectedItem().toString();
                    descOutLang = outSpinner.getSelectedItem().toString();
                }


                if (NetworkUtil.isNetworkConnected(activity) && NetworkUtil.pingInternet()) {
                    dialog.dismiss();
                    if (isTitle)
                        new TitleTranslateTask().execute();
                    else
                        new DescriptionTranslateTask().execute();
                } else
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();


            }
        });
        translate1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isTitle) {
                    titleInPos = outSpinner.getSelectedItemPosition();
                    titleOutPos = inSpinner.getSelectedItemPosition();
                    titleInLang = inSpinner.getSelectedItem().toString();
                    titleOutLang = outSpinner.getSelectedItem().toString();
                } else {
                    descInPos = outSpinner.getSelectedItemPosition();
                    descOutPos = inSpinner.getSelectedItemPosition();
                    descInLang = inSpinner.getSelectedItem().toString();
                    descOutLang = outSpinner.getSelectedItem().toString();
                }


                if (NetworkUtil.isNetworkConnected(activity) && NetworkUtil.pingInternet()) {
                    dialog.dismiss();
                    if (isTitle)
                        new TitleTranslateTask().execute();
                    else
                        new DescriptionTranslateTask().execute();
                } else
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Opens a circular color wheel with density 12. Ok applies the color to the editor text or
     * text background depending on isText, and Cancel only closes. Unlike
     * showBackgroundColorPicker, it leaves textColor and backgroundColor untouched, so saveNote
     * does not store the choice in those color columns.
     */
    private void showTextColorPicker(final boolean isText) {
        try {
            ColorPickerDialogBuilder.with(this).setTitle("Choose Color").wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12).setPositiveButton("Ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    if (isText)
                        editor.setTextColor(selectedColor);
                    else
                        editor.setTextBackgroundColor(selectedColor);
                    dialog.dismiss();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).build().show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Color wheel for note-wide colors. With isText true it sets the editor text color and keeps
     * it in textColor. With false it paints both the scroll view and the editor and keeps it in
     * backgroundColor. saveNote writes the kept values, and loadNote applies them again when the
     * note is reopened.
     */
    private void showBackgroundColorPicker(final boolean isText) {
        try {
            ColorPickerDialogBuilder.with(activity).setTitle("Choose color").wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12).setPositiveButton("Ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    if (isText) {

                        editor.setTextColor(selectedColor);
                        textColor = selectedColor;

                    } else {
                        scrollView.setBackgroundColor(selectedColor);
                        editor.setBackgroundColor(selectedColor);
                        backgroundColor = selectedColor;
                    }
                    dialog.dismiss();


                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).build().show();
        } catch (Exception ignored) {

        }

    }

    /**
     * One confirmation dialog for two uses. With exitWithoutSave true the message is replaced and
     * Yes only closes the screen. With false, Yes deletes the stored note when noteId is not -1
     * and then closes. No just dismisses, and the dialog cannot be cancelled by a tap outside.
     */
    private void showDeleteDialog(final boolean exitWithoutSave) {
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View dialogView = inflater.inflate(R.layout.delete_item_dialog, null);
            final Button yes = dialogView.findViewById(R.id.btnYes);
            Button no = dialogView.findViewById(R.id.btnNo);
            TextView message = dialogView.findViewById(R.id.Message);
            if (exitWithoutSave)
                message.setText("Do you want to exit without save?");

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MaterialDialogSheet);
            builder.setView(dialogView);
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            dialog.show();
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();

                    // A note that was never saved has nothing to delete, so Yes only finishes.
                    if (!exitWithoutSave && noteId != -1)
                        database.deleteNote(noteId);
                    finish();

                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills languageCodes with display names mapped to the codes given to the translation service.
     * Keys must match the spinner strings exactly, since lookups use getSelectedItem().toString().
     * onCreate calls it before loadNote.
     */
    private void initLanguageMap() {
        languageCodes = new HashMap<>();
        languageCodes.put("Afrikaans", "af");
        languageCodes.put("Albanian", "sq");
        languageCodes.put("Arabic", "ar");
        languageCodes.put("Armenian", "hy");
        languageCodes.put("Azerbaijani", "az");
        languageCodes.put("Basque", "eu");
        languageCodes.put("Bengali", "bn");
        languageCodes.put("Belarusian", "be");
        languageCodes.put("Bosnian", "bs");
        languageCodes.put("Bulgarian", "bg");
        languageCodes.put("Catalan", "ca");
        languageCodes.put("Cebuano", "ceb");
        languageCodes.put("Chichewa", "ny");
        languageCodes.put("Chinese Simplified", "zh-CN");
        languageCodes.put("Chinese Traditional", "zh-TW");
        languageCodes.put("Croatian", "hr");
        languageCodes.put("Czech", "cs");
        languageCodes.put("Danish", "da");
        languageCodes.put("Dutch", "nl");
        languageCodes.put("English", "en");
        languageCodes.put("Esperanto", "eo");
        languageCodes.put("Estonian", "et");
        languageCodes.put("Filipino", "tl");
        languageCodes.put("Finnish", "fi");
        languageCodes.put("French", "fr");
        languageCodes.put("Galician", "gl");
        languageCodes.put("Georgian", "ka");
        languageCodes.put("German", "de");
        languageCodes.put("Greek", "el");
        languageCodes.put("Gujarati", "gu");
        languageCodes.put("Haitian Creole", "ht");
        languageCodes.put("Hausa", "ha");
        languageCodes.put("Hebrew", "iw");
        languageCodes.put("Hindi", "hi");
        languageCodes.put("Hmong", "hmn");
        languageCodes.put("Hungarian", "hu");
        languageCodes.put("Icelandic", "is");
        languageCodes.put("Igbo", "ig");
        languageCodes.put("Indonesian", "id");
        languageCodes.put("Irish", "ga");
        languageCodes.put("Italian", "it");
        languageCodes.put("Japanese", "ja");
        languageCodes.put("Javanese", "jw");
        languageCodes.put("Kannada", "kn");
        languageCodes.put("Kazakh", "kk");
        languageCodes.put("Khmer", "km");
        languageCodes.put("Korean", "ko");
        languageCodes.put("Lao", "lo");
        languageCodes.put("Latin", "la");
        languageCodes.put("Latvian", "lv");
        languageCodes.put("Lithuanian", "lt");
        languageCodes.put("Macedonian", "mk");
        languageCodes.put("Malay", "ms");
        languageCodes.put("Maltese", "mt");
        languageCodes.put("Malagasy", "mg");
        languageCodes.put("Malayalam", "ml");
        languageCodes.put("Maori", "mi");
        languageCodes.put("Marathi", "mr");
        languageCodes.put("Mongolian", "mn");
        languageCodes.put("Myanmar (Burnese)", "my");
        languageCodes.put("Nepali", "ne");
        languageCodes.put("Norwegian", "no");
        languageCodes.put("Persian", "fa");
        languageCodes.put("Polish", "pl");
        languageCodes.put("Portuguese", "pt");
        languageCodes.put("Punjabi", "pa");
        languageCodes.put("Romanian", "ro");
        languageCodes.put("Russian", "ru");
        languageCodes.put("Serbian", "sr");
        languageCodes.put("Sesotho", "st");
        languageCodes.put("Sinhala", "si");
        languageCodes.put("Slovak", "sk");
        languageCodes.put("Slovenian", "sl");
        languageCodes.put("Somali", "so");
        languageCodes.put("Spanish", "es");
        languageCodes.put("Swahili", "sw");
        languageCodes.put("Swedish", "sv");
        languageCodes.put("Sundanese", "su");
        languageCodes.put("Tajik", "tg");
        languageCodes.put("Tamil", "ta");
        languageCodes.put("Telugu", "te");
        languageCodes.put("Thai", "th");
        languageCodes.put("Turkish", "tr");
        languageCodes.put("Ukrainian", "uk");
        languageCodes.put("Urdu", "ur");
        languageCodes.put("Uzbek", "uz");
        languageCodes.put("Vietnamese", "vi");
        languageCodes.put("Welsh", "cy");
        languageCodes.put("Yiddish", "yi");
        languageCodes.put("Yoruba", "yo");
        languageCodes.put("Zulu", "zu");
    }

    /**
     * Writes the note through the database, and nothing else in this class persists it. Nothing is
     * written when both title and description are blank. A new note (noteId -1) is inserted, and
     * an existing one is updated with all current fields, including language positions and colors.
     * Failures are only logged, and any exception is swallowed.
     */
    private void saveNote(String password) {
        try {
            String title = titleEdit.getText().toString().trim();

            if (title.equals("") && description.trim().equals(""))
                return;
            if (noteId == -1) {
                // A positive id is adopted so the next call updates the same row. For example, an
                // insert returning 7 sets noteId to 7 and the next save takes the update branch. A
                // return of 0 or -1 leaves noteId at -1.
                long id = database.insertNote(title, description.trim(), createdDate, password, backgroundColor, 0, 0, descInPos, descOutPos, textColor, titleInPos, titleOutPos);
                if (id > 0)
                    noteId = id;
                else
                    Log.e("saveState", "failed to create note");

            } else if (!database.updateNote(noteId, title, description.trim(), createdDate, password, backgroundColor, 0, descInPos, descOutPos, textColor, titleInPos, titleOutPos))
                Log.e("saveState", "failed to update note");

        } catch (Exception ignored) {


        }
    }

    /**
     * Fills the views from the stored note when an id came with the intent. It needs the views,
     * editor and database set up in onCreate first. If no note is found, the screen stays empty.
     */
    private void loadNote() {
        try {
            if (noteId != -1) {
                Note note = database.getNote(noteId, 0);
                if (note != null) {
                    titleEdit.setText(note.title);
                    // description is assigned here as well as given to the editor, so the blank
                    // checks in onClick and onBackPressed see the loaded text.
                    description = note.description.trim();
                    editor.setHtml(description);
                    descInPos = note.sourceLangPos;
                    descOutPos = note.targetLangPos;
                    titleInPos = note.titleSourceLangPos;
                    titleOutPos = note.titleTargetLangPos;
                    textColor = note.textColor;
                    editor.setTextColor(textColor);
                    // A stored color of 0 means none was picked, so the default background stays.
                    if (note.backgroundColor != 0) {
                        backgroundColor = note.backgroundColor;
                        scrollView.setBackgroundColor(note.backgroundColor);
                        editor.setBackgroundColor(note.backgroundColor);
                    }
                    editor.focusEditor();
                }
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Asks whether to change the text or the background color and passes the choice to
     * showBackgroundColorPicker. For users with no tokens, a banner inside the dialog is loaded
     * and made visible only once it has loaded.
     */
    private void showColorDialog() {

        try {

            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.color_dialog, null);
            final Button backgroundColorButton = dialogView.findViewById(R.id.btnBackground);
            Button textColorButton = dialogView.findViewById(R.id.btnText);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialogSheet);
            builder.setView(dialogView);
            builder.setCancelable(true);

            final AlertDialog dialog = builder.create();
            dialog.show();

            if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals("")) {
                final AdView exitAdView = dialogView.findViewById(R.id.exitAdView);
                exitAdView.loadAd(new AdRequest.Builder().build());
                exitAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        exitAdView.setVisibility(View.VISIBLE);
                    }
                });
            }

            textColorButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    showBackgroundColorPicker(true);

                }
            });
            backgroundColorButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    showBackgroundColorPicker(false);

                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Reuses the color_dialog layout as a title-or-description chooser by relabelling its two
     * buttons: btnText becomes Title and btnBackground becomes Description. Each button closes the
     * dialog, then either warns that its part is blank or opens showTranslateDialog for that part.
     */
    private void showTranslateOptions() {

        try {
            final Button titleTranslate, descTranslate;
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.color_dialog, null);
            descTranslate = dialogView.findViewById(R.id.btnBackground);
            titleTranslate = dialogView.findViewById(R.id.btnText);
            TextView message = dialogView.findViewById(R.id.Message);
            message.setText("What you want to translate?");
            titleTranslate.setText("Title");
            descTranslate.setText("Description");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialogSheet);
            builder.setView(dialogView);
            builder.setCancelable(true);

            final AlertDialog dialog = builder.create();
            dialog.show();

            if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals("")) {
                final AdView exitAdView = dialogView.findViewById(R.id.exitAdView);
                exitAdView.loadAd(new AdRequest.Builder().build());
                exitAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        exitAdView.setVisibility(View.VISIBLE);
                    }
                });
            }

            titleTranslate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String title = titleEdit.getText().toString().trim();
                    dialog.dismiss();
                    if (title.equals(""))
                        Toast.makeText(NotePadEdit.this, "Please enter title first.", Toast.LENGTH_SHORT).show();
                    else
                        showTranslateDialog(true);
                }
            });
            descTranslate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    if (description.trim().equals(""))
                        Toast.makeText(NotePadEdit.this, "Please enter description first.", Toast.LENGTH_SHORT).show();
                    else
                        showTranslateDialog(false);


                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Asks for a password for a new note. Yes with a blank entry shows a toast and keeps the
     * dialog open. Otherwise the trimmed text goes to saveNote and the screen closes. No only
     * dismisses, leaving the note unsaved and the editor open.
     */
    private void showPasswordDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.pass_dialog, null);
            final Button yes = dialogView.findViewById(R.id.btnYes);
            Button no = dialogView.findViewById(R.id.btnNo);
            final EditText passwordEdit = dialogView.findViewById(R.id.enterPass);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialogSheet);
            builder.setView(dialogView);
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            dialog.show();
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        Toast.makeText(NotePadEdit.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                    } else {
                        String password = passwordEdit.getText().toString().trim();
                        dialog.dismiss();
                        saveNote(password);
                        finish();
                    }

                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (Exception ignored) {

        }
    }

    /**
     * Reached only for notes without an id. Yes leads to showPasswordDialog, and No saves with an
     * empty password and closes the screen. Users with no tokens also get a Facebook rectangle
     * banner of height 250 placed into llAdView.
     */
    private void showLockDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.lock_dialog, null);
            final Button yes = dialogView.findViewById(R.id.btnYes);
            Button no = dialogView.findViewById(R.id.btnNo);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialogSheet);
            builder.setView(dialogView);
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            dialog.show();
            if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals("")) {

                LinearLayout adLayout = dialogView.findViewById(R.id.llAdView);
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, getString(R.string.facebook_rectangle_ad_id), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                adLayout.addView(adView);
                adView.loadAd();
            }

            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();

                    showPasswordDialog();

                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    saveNote("");
                    finish();
                }
            });

        } catch (Exception ignored) {

        }
    }

    /**
     * Order matters here. The database must be open and the views found before loadNote runs at
     * the end, and initLanguageMap runs before it so the map exists whenever a translation starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_pad_edit);

        database = new NotesDatabase(this);
        database.openDatabase();
        activity = this;

        purchasePreferences = new PurchasePreferences(NotePadEdit.this);

        // Banner and both interstitials are set up only when neither a purchase nor a subscription
        // token is stored. Otherwise adView, interstitialAd and facebookInterstitial stay null,
        // and their later uses check for that.
        if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals("")) {
            adView = findViewById(R.id.adView);

            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());

            facebookInterstitial = new com.facebook.ads.InterstitialAd(NotePadEdit.this, getString(R.string.facebook_inter_ad_id));
            facebookInterstitial.loadAd();
        }

        // Without extras, noteId stays -1 and the screen starts a new note. If extras exist but
        // lack the _id key, getInt yields 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            noteId = extras.getInt("_id");
        }

        //Languages
        if (NetworkUtil.isNetworkConnected(activity) && NetworkUtil.pingInternet())
            new LanguageLoadTask().execute();
        else {
            // Offline, the markers get their fallback fragments at once instead of waiting for
            // LanguageLoadTask.
            nativeText = "class=\"t0\">";
            alphaText = "class=\"o1\">";
        }

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Every toolbar control routes through onClick. The editor itself is also registered but
        // has no branch there.
        findViewById(R.id.btnCP).setOnClickListener(this);
        findViewById(R.id.btnCP1).setOnClickListener(this);

        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.editText).setOnClickListener(this);
        findViewById(R.id.redo).setOnClickListener(this);
        findViewById(R.id.bold).setOnClickListener(this);
        findViewById(R.id.italic).setOnClickListener(this);
        findViewById(R.id.subscript).setOnClickListener(this);
        findViewById(R.id.superscript).setOnClickListener(this);
        findViewById(R.id.strikethrough).setOnClickListener(this);
        findViewById(R.id.underline).setOnClickListener(this);
        findViewById(R.id.heading1).setOnClickListener(this);
        findViewById(R.id.heading2).setOnClickListener(this);
        findViewById(R.id.heading3).setOnClickListener(this);
        findViewById(R.id.heading4).setOnClickListener(this);
        findViewById(R.id.heading6).setOnClickListener(this);
        findViewById(R.id.heading5).setOnClickListener(this);
        findViewById(R.id.txt_color).setOnClickListener(this);
        findViewById(R.id.bg_color).setOnClickListener(this);
        findViewById(R.id.indent).setOnClickListener(this);
        findViewById(R.id.outdent).setOnClickListener(this);
        findViewById(R.id.align_center).setOnClickListener(this);
        findViewById(R.id.align_left).setOnClickListener(this);
        findViewById(R.id.align_right).setOnClickListener(this);
        findViewById(R.id.insert_bullets).setOnClickListener(this);
        findViewById(R.id.blockquote).setOnClickListener(this);
        findViewById(R.id.insert_numbers).setOnClickListener(this);
        findViewById(R.id.insert_checkbox).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.delete1).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.save1).setOnClickListener(this);
        findViewById(R.id.ivTranslate).setOnClickListener(this);
        findViewById(R.id.tvTranslate).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.copy1).setOnClickListener(this);

        titleEdit = findViewById(R.id.my_title);
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar);
        editor = findViewById(R.id.editText);
        editor.setPadding(10, 10, 10, 10);
        editor.setPlaceholder("Enter Text");

        // Keeps description in step with the editor's HTML on each change. saveNote, copy and the
        // translate checks read that value.
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                description = text.trim();
            }
        });

        Date currentDate = new Date();
        // Pattern gives day/month/year followed by a 12-hour time and an AM/PM marker, with
        // Locale.US fixing the marker text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d'/'M'/'y hh:mm a", Locale.US);
        createdDate = dateFormat.format(currentDate);
        initLanguageMap();
        loadNote();


    }

    /**
     * Translates the description in the background while the editor is hidden behind the progress
     * bar. The HTML is reduced to plain text before sending. The result replaces both description
     * and the editor content as plain text, so earlier formatting is not kept.
     */
    @SuppressLint("StaticFieldLeak")
    private class DescriptionTranslateTask extends AsyncTask<Void, Void, Void> {
        String translatedText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            editor.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        }


        @Override
        protected Void doInBackground(Void... params) {
            // Codes come from languageCodes using the names stored by showTranslateDialog,
            // together with the current marker fields.
            String result = new TranslationService().translate(TranslationService.fromHtml(description.trim()).toString(), languageCodes.get(descOutLang), languageCodes.get(descInLang),
                    nativeText, alphaText);

            // Only the part before the first + is kept. For example, Hola+abc becomes Hola, and a
            // result without + is kept whole. A result made only of + characters splits to an
            // empty array and yields an empty string.
            String[] textArray = result.split("\\+");
            translatedText = textArray.length > 0 ? textArray[0] : "";
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            editor.setVisibility(View.VISIBLE);
            try {
                // An empty result, or one containing the text of an unknown-host or SSL handshake
                // exception, counts as a failure. It only shows Try Again and leaves the note as
                // it was.
                if (translatedText.equals(""))
                    Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                else if (translatedText.toLowerCase().contains("java.net.unknownhostexception") || translatedText.toLowerCase().contains("javax.net.ssl.sslhandshakeexception"))
                    Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                else {
                    // fromHtml turns any markup or entities in the returned text into plain
                    // characters before it is stored.
                    translatedText = TranslationService.fromHtml(translatedText).toString();
                    description = translatedText;
                    editor.setHtml(translatedText);

                }
            } catch (Exception ignored) {

            }


        }


    }

    /**
     * Same flow as the description task, but for the title, which is sent as typed. It also hides
     * the editor while running. On success the title field gets the plain-text result and the
     * cursor moves to its end.
     */
    @SuppressLint("StaticFieldLeak")
    private class TitleTranslateTask extends AsyncTask<Void, Void, Void> {
        String translatedText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            editor.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        }


        @Override
        protected Void doInBackground(Void... params) {
            String result = new TranslationService().translate(titleEdit.getText().toString().trim(), languageCodes.get(titleOutLang), languageCodes.get(titleInLang),
                    nativeText, alphaText);

            String[] textArray = result.split("\\+");
            translatedText = textArray.length > 0 ? textArray[0] : "";
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            editor.setVisibility(View.VISIBLE);
            try {
                if (translatedText.equals(""))
                    Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                else if (translatedText.toLowerCase().contains("java.net.unknownhostexception") || translatedText.toLowerCase().contains("javax.net.ssl.sslhandshakeexception"))
                    Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                else {
                    translatedText = TranslationService.fromHtml(translatedText).toString();
                    titleEdit.setText(translatedText);
                    titleEdit.requestFocus();
                    titleEdit.setSelection(titleEdit.length());
                }
            } catch (Exception ignored) {

            }


        }


    }

    /**
     * Fetches the marker pair from DictionaryClient in the background and stores it on the UI
     * thread. A null response or a missing key sets the same fallback fragments used offline, so
     * both fields are assigned in every branch.
     */
    @SuppressLint("StaticFieldLeak")
    private class LanguageLoadTask extends AsyncTask<Void, Void, JSONObject> {

        LanguageLoadTask() {

        }

        @Override
        protected JSONObject doInBackground(Void... params) {


            // requestParams is the empty list created with the activity.
            return new DictionaryClient().fetchDictionary(requestParams);


        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            try {
                if (jsonObject != null) {

                    // getString throws JSONException when a key is absent, and the catch below
                    // turns that into the fallback pair.
                    nativeText = jsonObject.getString("lang1");
                    alphaText = jsonObject.getString("lang2");
                    Log.i("nativeText", nativeText);
                    Log.i("alplhaText", alphaText);


                } else {

                    nativeText = "class=\"t0\">";
                    alphaText = "class=\"o1\">";
                }
            } catch (JSONException e) {
                nativeText = "class=\"t0\">";
                alphaText = "class=\"o1\">";

                e.printStackTrace();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Releases the banner and the Facebook interstitial. Both are null for users with a token,
     * hence the checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }

        if (facebookInterstitial != null)
            facebookInterstitial.destroy();


    }

    /**
     * The banner is paused before the activity's own pause handling and resumed after it in
     * onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception ignored) {

        }


    }
}
