/*
 * Lists type-0 notes from NotesDatabase in a RecyclerView, filters them as search text changes,
 * and opens NotePadEdit from a floating button for a result. onCreate opens the database, finds
 * the views, attaches the search listeners and then loads the notes; every return from the editor
 * reloads them. loadNotes replaces the shared notes field, and the search listeners read its size
 * to set header visibility and decide whether filtering runs. A banner ad is requested only when
 * both stored tokens are empty; otherwise adView stays null, which the lifecycle methods check.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad;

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

public class SImpleMainActivity extends AppCompatActivity implements View.OnClickListener {
    private  RecyclerView recyclerView;
    private  NoteListAdapter adapter;
    private  NotesDatabase database;
    /**
     * Starts as an empty list in onCreate and is replaced on each loadNotes; a null or empty value
     * makes the search listeners skip filtering and keep the header hidden.
     */
    private List<Note> notes;
    private SearchView searchView;
    private TextView headerText;
    /**
     * Assigned only when an ad is requested, so it is null for users with a purchase or
     * subscription token.
     */
    private AdView adView;
    private PurchasePreferences preferences;


    /**
     * tvOld is the header here, also toggled by loadNotes. The search listeners and loadNotes must
     * agree on its visibility.
     */
    private void setupSearch() {
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Reshows the header only when notes exist, matching loadNotes, which hides tvOld
                // for an empty list.
                if (notes != null && notes.size() > 0) {
                    headerText.setVisibility(View.VISIBLE);
                }
                // Returning false keeps SearchView's default close behaviour of clearing the query
                // and collapsing.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening search hides the header; with no notes it stays hidden from loadNotes
                // and a toast asks for a note instead.
                if (notes != null && notes.size() > 0) {
                    headerText.setVisibility(View.GONE);
                } else {
                    Toast.makeText(SImpleMainActivity.this, "Please add note first.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {


                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // filter recycler view when text is changed
                try {
                    // adapter stays null until a load finds notes, so typing before then filters
                    // nothing; any filter error is swallowed.
                    if (adapter != null && notes != null && notes.size() > 0) {
                        adapter.getFilter().filter(newText);
                    }
                } catch (Exception ex) {

                }
                return false;
            }
        });

    }

    private void loadNotes() {
        // Any failure, such as a database error, is swallowed and leaves the list and messages as
        // they were.
        try {
            // Type 0 selects this screen's notes; the voice screen asks for type 1 with the same
            // preferences.
            notes = database.getNotesByType(0,preferences);

            if (notes != null && notes.size() > 0) {
                findViewById(R.id.mainMessage).setVisibility(View.GONE);
                findViewById(R.id.tvOld).setVisibility(View.VISIBLE);
                // A new adapter is built on every non-empty load, so filtering from a previous
                // search is not carried over to the refreshed list.
                adapter = new NoteListAdapter(SImpleMainActivity.this, notes);
                recyclerView.setAdapter(adapter);

            } else {
                findViewById(R.id.mainMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.tvOld).setVisibility(View.GONE);
                recyclerView.setAdapter(null);
            }


        } catch (Exception ex) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every return from the editor, whatever the request and result codes, so a
        // cancelled edit also refreshes the list.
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
                    startActivityForResult(new Intent(SImpleMainActivity.this, NotePadEdit.class), 1);
                    break;

            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);
        ImageView floatingAdd = findViewById(R.id.btnFloating);
        Animation animShake = AnimationUtils.loadAnimation(SImpleMainActivity.this, R.anim.shake);
        floatingAdd.startAnimation(animShake);
        floatingAdd.setOnClickListener(this);
        // The database is opened here, before loadNotes queries it at the end of onCreate.
        database = new NotesDatabase(SImpleMainActivity.this);
        database.openDatabase();

        preferences = new PurchasePreferences(SImpleMainActivity.this);
        // Ads are requested only when both the purchase and subscription tokens are empty strings.
        if (preferences.getPurchaseToken().equals("") && preferences.getSubscriptionToken().equals("")) {
            adView = findViewById(R.id.adView);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The banner is made visible only once an ad has actually loaded.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

        }
        recyclerView = findViewById(R.id.mrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(SImpleMainActivity.this));
        notes = new ArrayList<>();
        searchView = findViewById(R.id.searchView);
        headerText = findViewById(R.id.tvOld);
        // searchView and headerText must be found before the listeners are attached.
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
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
        }
    }
}
