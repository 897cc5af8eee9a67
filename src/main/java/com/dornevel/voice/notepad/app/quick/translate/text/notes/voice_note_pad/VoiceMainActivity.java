/*
 * Shows type-1 notes from NotesDatabase in a RecyclerView, filters them as the search text
 * changes, and opens VoiceNotpadEdit from the floating button, in the same way as
 * SImpleMainActivity. onCreate opens the database, binds views, decides on the banner ad, attaches
 * search listeners and loads the notes; each return from the editor reloads them. loadNotes and
 * the listeners share the notes field, whose size decides header visibility and whether a filter
 * may run.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.adapter.NoteListAdapter;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Note;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.PurchasePreferences;

import java.util.ArrayList;
import java.util.List;

public class VoiceMainActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private NoteListAdapter adapter;
    private NotesDatabase database;
    /**
     * Empty until the first load; loadNotes swaps in a fresh list each time, and the listeners
     * only read it.
     */
    private List<Note> notes;
    private SearchView searchView;
    private TextView headerText;
    private PurchasePreferences preferences;
    /**
     * Left null when either token is set, so every lifecycle call on it is guarded.
     */
    private AdView adView;

    private void loadNotes() {
        // Any exception, from the query or the views, is swallowed and leaves the screen
        // unchanged.
        try {
            // Type 1 picks this screen's notes, where the simple screen uses type 0.
            notes = database.getNotesByType(1, preferences);

            if (notes != null && notes.size() > 0) {
                findViewById(R.id.mainMessage).setVisibility(View.GONE);
                findViewById(R.id.tvOld).setVisibility(View.VISIBLE);
                // Rebuilding the adapter on each non-empty load drops any earlier filter and shows
                // the full list.
                adapter = new NoteListAdapter(VoiceMainActivity.this, notes);
                recyclerView.setAdapter(adapter);

            } else {
                findViewById(R.id.mainMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.tvOld).setVisibility(View.GONE);
                // With no notes the adapter is detached, so stale rows from an earlier load
                // disappear.
                recyclerView.setAdapter(null);
            }


        } catch (Exception ex) {
        }
    }

    private void setupSearch() {
        // Closing search shows tvOld again only when there are notes, as loadNotes does.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                if (notes != null && notes.size() > 0) {
                    headerText.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When notes exist, opening search hides the header; otherwise the header, already
                // hidden by loadNotes, stays hidden and a toast prompts for a note.
                if (notes != null && notes.size() > 0) {
                    headerText.setVisibility(View.GONE);
                } else {
                    Toast.makeText(VoiceMainActivity.this, "Please add note first.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {


                // Submit adds nothing, since filtering already follows each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // filter recycler view when text is changed
                try {
                    // Skipped until a load has created an adapter over a non-empty list; filter
                    // failures are ignored.
                    if (adapter != null && notes != null && notes.size() > 0) {
                        adapter.getFilter().filter(newText);
                    }
                } catch (Exception ex) {

                }
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after any return from VoiceNotpadEdit, with any request or result code, including a
        // cancel.
        loadNotes();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnFloating:
                    startActivityForResult(new Intent(VoiceMainActivity.this, VoiceNotpadEdit.class), 1);
                    break;

            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_main);
        ImageView floatingAdd = findViewById(R.id.btnFloating);
        Animation animShake = AnimationUtils.loadAnimation(VoiceMainActivity.this, R.anim.shake);
        floatingAdd.startAnimation(animShake);
        floatingAdd.setOnClickListener(this);
        database = new NotesDatabase(VoiceMainActivity.this);
        // Must be open before loadNotes at the end of onCreate queries it.
        database.openDatabase();

        recyclerView = findViewById(R.id.mrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(VoiceMainActivity.this));
        notes = new ArrayList<>();
        searchView = findViewById(R.id.searchView);
        headerText = findViewById(R.id.tvOld);
        preferences = new PurchasePreferences(VoiceMainActivity.this);
        // The ad is loaded only when both stored tokens are empty strings.
        if (preferences.getPurchaseToken().equals("") && preferences.getSubscriptionToken().equals("")) {
            adView = findViewById(R.id.adView);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Made visible only after an ad loads.
                    adView.setVisibility(View.VISIBLE);
                }
            });

        }

        // Listener setup needs searchView and headerText, which are assigned above.
        setupSearch();
        loadNotes();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, and skipped for ad-free users whose adView is null.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors from resuming the ad are swallowed so the activity still resumes.
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
        }
    }
}
