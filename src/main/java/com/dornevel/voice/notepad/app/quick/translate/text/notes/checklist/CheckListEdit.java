/*
 * Creates or edits one checklist: a main row holding title, date and background color, plus task
 * rows linked to it by the main row's id. noteId is -1 until a main row exists; it comes from the
 * "_id" extra when an existing checklist is opened, or is filled when the first task is added or
 * on save. onClick routes every button press: adding tasks, picking a color, saving, deleting and
 * switching between edit and preview. In those modes editMode decides what refreshList asks the
 * database for and whether task rows are editable. While no purchase is stored, onCreate loads a
 * banner and two interstitials, and a loaded interstitial is shown before leaving without saving
 * or before entering edit mode.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.adapter.TaskAdapter;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.NoteEntry;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Task;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.PurchasePreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckListEdit extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TaskAdapter adapter;
    private Activity activity;
    private NotesDatabase database;
    /**
     * Id of the main checklist row, or -1 while none has been stored; refreshList,
     * showAddItemDialog, saveNote and the delete prompt all key on it.
     */
    private int noteId;
    /**
     * Passed to the database whenever tasks are reloaded; set true only by switchToEditMode and
     * reset by the preview button.
     */
    private boolean editMode;
    /**
     * Tasks currently on screen; reassigned by refreshList and walked by makeItemsEditable and
     * makeItemsReadOnly to flip each task's editable flag.
     */
    private List<Task> items;
    private RelativeLayout mainLayout;
    /**
     * Chosen background color; 0 means none was picked or stored, and it reaches the database only
     * through a later insertMainTask or updateMainTask call.
     */
    private int color;
    private EditText titleEdit;
    /**
     * Today's date as formatted in onCreate; written with the main row on every insert and every
     * update.
     */
    private String dateText;

    private ImageView editButton;
    private ImageView previewButton;

    private  AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Fully qualified because the Google InterstitialAd class already owns the short name through
     * its import.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Defaults that mark a new, unsaved checklist: no row id (-1), no color, preview mode and an
     * empty date until onCreate formats one.
     */
    public CheckListEdit(){
        dateText = "";
        color = 0;
        editMode = false;
        noteId = -1;
    }

    @Override
    public void onBackPressed() {
        // A blank title (empty after trimming) leaves at once; any other title asks first, because
        // leaving this way never calls saveNote.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            super.onBackPressed();
        } else {
            showConfirmDialog(true);
        }
    }

    /**
     * One yes/no dialog serves two cases: with exitWithoutSave true, Yes leaves without saving;
     * with false it is the delete prompt, and Yes deletes the main row when one exists. No only
     * dismisses in both cases.
     */
    private void showConfirmDialog(final boolean exitWithoutSave) {
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.delete_item_dialog, null);
            final Button btnYes = view.findViewById(R.id.btnYes);
            final Button btnNo = view.findViewById(R.id.btnNo);
            TextView message = view.findViewById(R.id.Message);

            // Only the exit prompt replaces the text; the delete prompt keeps the message from the
            // dialog layout.
            if (exitWithoutSave) {
                message.setText("Do you want to exit without save?");
            }


            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MaterialDialogSheet);
            builder.setView(view);
            // Not cancelable, so the dialog closes only through Yes or No.
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();

            dialog.show();

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Leaving unsaved: if an interstitial is loaded it is shown and finish() waits
                    // for its close callback; with none loaded, control falls through to the
                    // finish() at the end.
                    if ( exitWithoutSave){
                        // The Google interstitial is tried first; the Facebook one only when the
                        // Google one is null or not loaded.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    finish();
                                }
                            });
                            // Returning here keeps finish() from running while the ad is still on
                            // screen.
                            return;
                        }else  if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                            facebookInterstitial.show();
                            // Only onInterstitialDismissed acts, closing the screen; the other
                            // callbacks are required by the interface and left empty.
                            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onAdLoaded(com.facebook.ads.Ad ad) {

                                }

                                @Override
                                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                                }

                                @Override
                                public void onAdClicked(com.facebook.ads.Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                                }

                                @Override
                                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                    finish();
                                }
                            });
                            return;
                        }
                    }
                    else if (noteId != -1) {
                        // Reached only from the delete prompt; with noteId -1 nothing was stored,
                        // so the screen just closes.
                        database.deleteMainTask(noteId);
                    }

                    // Runs for a confirmed delete, and for a confirmed exit when no interstitial
                    // was shown.
                    finish();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            // todo: handle exception
        }
    }

    /**
     * Single handler for every control wired in onCreate; each id pair (btnCP1/btnCP, save1/save,
     * delete1/delete) runs the same branch. Exceptions from any branch are caught and dropped.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.btnAdd:
                    // Hides the keyboard the title field may have opened before the add dialog
                    // appears.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                    }
                    // Tasks need a parent row and the parent needs a title, so adding is refused
                    // until a non-blank title is typed.
                    if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                        Toast.makeText(activity, "Please enter Check list title first.", Toast.LENGTH_SHORT).show();

                        return;
                    }


                    // The main row is created on the first add so insertTask has an id to link to;
                    // later adds reuse it. The trimmed title is stored here, and the returned row
                    // id is cast to int without a check.
                    if (noteId == -1) {
                        String title = titleEdit.getText().toString().trim();
                        long newId = database.insertMainTask(title, dateText, color);
                        noteId = (int) newId;
                    }


                    showAddItemDialog();
                    break;

                case R.id.btnCP1:
                case R.id.btnCP:
                    // Circle-wheel picker; the chosen color is applied to the background at once
                    // but stored only by a later insertMainTask or updateMainTask call.
                    ColorPickerDialogBuilder.with(activity).setTitle("Choose color").wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12).setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                            mainLayout.setBackgroundColor(color);
                            // The callback parameter shadows the field, so the field has to be
                            // qualified with CheckListEdit.this.
                            CheckListEdit.this.color = color;
                            dialog.dismiss();
                        }

                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                    break;
                case R.id.save1:
                case R.id.save:
                    // Same blank-title rule as adding a task; a blank title blocks saving and
                    // keeps the screen open.
                    if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                        Toast.makeText(activity, "Please enter title", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // saveNote catches and logs its own errors, so finish() runs whether the
                    // insert or update succeeded or not.
                    saveNote();
                    finish();
                    break;

                case R.id.delete1:
                case R.id.delete:
                    // false selects the delete prompt rather than the exit prompt.
                    showConfirmDialog(false);
                    break;

                case R.id.ivEdit:

                    // Entering edit mode first shows a loaded interstitial, if any;
                    // switchToEditMode then runs from its close callback, after a fresh ad is
                    // requested for next time.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitialAd.loadAd(adRequest);
                                switchToEditMode();
                            }
                        });
                        // Returning here defers the switch until the ad is closed.
                        return;
                    }else  if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                        facebookInterstitial.show();
                        facebookInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                facebookInterstitial.loadAd();
                                switchToEditMode();
                            }
                        });
                        return;
                    }else {
                        // No ad ready, so the switch happens straight away.
                        switchToEditMode();
                    }

                    break;
                case R.id.ivPreview:

                    // Reverse of switchToEditMode: the edit button returns, the edit layout and
                    // add button hide, and every task becomes read-only. The preview button goes
                    // INVISIBLE rather than GONE, so it keeps its space in the layout.
                    editButton.setVisibility(View.VISIBLE);
                    previewButton.setVisibility(View.INVISIBLE);
                    findViewById(R.id.editLayout).setVisibility(View.GONE);
                    findViewById(R.id.btnAdd).setVisibility(View.GONE);
                    editMode = false;
                    makeItemsReadOnly();

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // todo: handle exception
        }
    }

    /**
     * Reloads this checklist's tasks, passing the current editMode to the query, and builds a new
     * TaskAdapter over them. A null or empty result removes the adapter, so the list shows
     * nothing. makeItemsEditable and makeItemsReadOnly rely on adapter being set whenever items is
     * non-empty.
     */
    private void refreshList() {
        if (database != null) {
            items = database.getTasks(noteId, editMode);
            if (items != null && items.size() > 0) {
                adapter = new TaskAdapter(this, items, database);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setAdapter(null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list_activiy);
        activity = this;

        // Every control goes to onClick(View), which tells them apart by view id.
        findViewById(R.id.btnCP1).setOnClickListener(this);
        findViewById(R.id.btnCP).setOnClickListener(this);
        findViewById(R.id.save1).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.delete1).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        mainLayout = findViewById(R.id.activity_main);

        previewButton = findViewById(R.id.ivPreview);
        previewButton.setOnClickListener(this);

        editButton = findViewById(R.id.ivEdit);
        editButton.setOnClickListener(this);

        // Ads are set up only while no purchase is stored
        PurchasePreferences preferences = new PurchasePreferences(this);
        // Both stored purchase values must be empty for ads to load. The banner becomes visible
        // only from its listener's onAdLoaded() callback.
        if (preferences.getPurchaseToken().equals("") && preferences.getSubscriptionToken().equals("")) {

            adView = findViewById(R.id.adView) ;
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // Interstitials are loaded up front so one may be ready when the user leaves unsaved
            // or enters edit mode.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
            AdRequest adRequest1 = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest1);


            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_inter_ad_id));
            facebookInterstitial.loadAd();
        }


        Date date = new Date(System.currentTimeMillis());
        // The quoted slashes are literal, so the text is day and month without leading zeros, then
        // the full year, joined by slashes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d'/'M'/'y", Locale.US);
        dateText = dateFormat.format(date);

        // Opened before loadNote and any button handler use it.
        database = new NotesDatabase(this);
        database.openDatabase();

        titleEdit = findViewById(R.id.my_title);

        // An existing checklist arrives with its row id in the "_id" extra; without extras noteId
        // stays -1 and the screen starts as a new checklist.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            noteId = extras.getInt("_id");
        }

        // Stays empty until refreshList replaces it, so on a new checklist the editable and
        // read-only toggles do nothing.
        items = new ArrayList<>();
        recyclerView = findViewById(R.id.rvItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A new checklist opens straight into the editing controls, although editMode stays false.
        // An existing one keeps the layout's visibility until the edit button is used.
        if (noteId == -1) {
            findViewById(R.id.editLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.btnAdd).setVisibility(View.VISIBLE);
        }

        // Fills the title, color and tasks only when noteId is set.
        loadNote();
    }

    /**
     * Shows the editing controls, sets editMode, then marks the tasks already on screen editable.
     * The list is not reloaded here, so the new editMode reaches the query only on the next
     * refreshList.
     */
    private void switchToEditMode() {
        editButton.setVisibility(View.GONE);
        previewButton.setVisibility(View.VISIBLE);
        findViewById(R.id.editLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.btnAdd).setVisibility(View.VISIBLE);
        editMode = true;

        makeItemsEditable();
    }

    /**
     * Asks for one task text. OK with blank text shows a toast and keeps the dialog open;
     * otherwise the task is inserted under noteId and the whole list is reloaded. Callers must set
     * noteId first, which the btnAdd branch of onClick does.
     */
    private void showAddItemDialog() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.dia_check, null);
            // This btnAdd id belongs to the dialog's own layout, not to the activity's add button.
            final Button ok = view.findViewById(R.id.btnAdd);
            final Button cancel = view.findViewById(R.id.btnCancel);
            final EditText input = view.findViewById(R.id.et);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialogSheet);
            builder.setView(view);
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            dialog.show();

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String task = input.getText().toString().trim();
                    if (TextUtils.isEmpty(task)) {
                        Toast.makeText(activity, "Please enter task.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();

                    if (database != null) {
                        database.insertTask(task, noteId);
                        refreshList();
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // todo: handle exception
        }
    }


    /**
     * For an existing checklist, loads the tasks and then the main row. The title goes into the
     * field, and a stored color replaces the layout background. A stored color of 0 is skipped, so
     * the field also stays 0.
     */
    private void loadNote() {
        try {
            if (noteId != -1) {
                refreshList();
                NoteEntry noteEntry = database.getMainTask(noteId);
                if (noteEntry != null) {
                    titleEdit.setText(noteEntry.title);
                    titleEdit.requestFocus();
                    // Places the cursor after the last character so typing continues the title.
                    titleEdit.setSelection(titleEdit.length());
                    if (noteEntry.color != 0) {
                        color = noteEntry.color;
                        mainLayout.setBackgroundColor(noteEntry.color);
                    }
                }
            }
        } catch (Exception e) {
            // todo: handle exception
        }
    }

    /**
     * Changes only the in-memory task objects, then calls adapter.notifyDataSetChanged(). The size check guarantees
     * that refreshList has set the adapter.
     */
    private void makeItemsEditable() {
        try {
            if (items != null && items.size() > 0) {
                for (Task task : items) {
                    task.editable = true;
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // todo: handle exception
        }
    }

    /**
     * Mirror of makeItemsEditable that clears each task's editable flag; the same size check means
     * the adapter exists.
     */
    private void makeItemsReadOnly() {
        try {
            if (items != null && items.size() > 0) {
                for (Task task : items) {
                    task.editable = false;
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // todo: handle exception
        }
    }

    /**
     * Inserts the main row for a new checklist or updates the stored one with the current title,
     * today's date and the color. The title is saved untrimmed, though callers only check the
     * trimmed text, and an update rewrites the row's date to today. Failures are only logged.
     */
    private void saveNote() {
        try {
            String title = titleEdit.getText().toString();

            if (noteId == -1) {
                long id = database.insertMainTask(title, dateText, color);
                // Only a positive id is adopted; otherwise noteId stays -1 and the failure is
                // logged.
                if (id > 0) {
                    noteId = (int) id;
                } else {
                    Log.e("saveState", "failed to create note");
                }
            } else {
                if (!database.updateMainTask(noteId, title, dateText, color)) {
                    Log.e("saveState", "failed to update note");
                }
            }
        } catch (Exception e) {
            // todo: handle exception
        }
    }


    /**
     * Releases the banner and the Facebook interstitial; both stay null when ads were never set
     * up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }

        if (facebookInterstitial != null){
            facebookInterstitial.destroy();
        }
    }

    /**
     * Pauses the banner before the superclass call; adView is null when ads are off.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    /**
     * Resumes the banner after the superclass call, with any exception ignored.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            // todo: handle exception
        }
    }
}
