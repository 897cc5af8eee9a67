/*
 * Lists every stored checklist and opens CheckListEdit to create new ones. loadChecklists reads
 * all main rows and switches between the list with its header and an empty-state message. It runs
 * in onCreate and again whenever CheckListEdit returns, so inserts, saves and deletions made there
 * show up. The search view filters through the adapter and hides the header while it is open. A
 * banner loads only while no purchase is stored.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist;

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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.PurchasePreferences;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.adapter.CheckListAdapter;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.NoteEntry;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;

import java.util.ArrayList;
import java.util.List;

public class CheckMainActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private CheckListAdapter adapter;
    private NotesDatabase database;
    /**
     * Result of the last getMainTasks call; the search listeners check it, so searching with no
     * checklists only shows a toast.
     */
    private List<NoteEntry> checklists;
    private SearchView searchView;
    /**
     * Same view as R.id.tvOld, which loadChecklists also shows or hides by id.
     */
    private TextView headerText;
    private AdView adView;

    /**
     * Reloads for any request and result code, including a back press, because the edit screen can
     * insert or delete rows before it closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadChecklists();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_main);


        // Opened before loadChecklists queries it.
        database = new NotesDatabase(CheckMainActivity.this);
        database.openDatabase();
        recyclerView = findViewById(R.id.mrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        checklists = new ArrayList<>();
        searchView = findViewById(R.id.searchView);
        headerText = findViewById(R.id.tvOld);

        // Ads are set up only while no purchase is stored
        PurchasePreferences preferences = new PurchasePreferences(this);
        // Ads load only while both stored purchase values are empty. The banner is shown from the
        // listener's onAdLoaded() callback.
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
        }


        ImageView btnFloating = findViewById(R.id.btnFloating);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        btnFloating.startAnimation(animation);
        btnFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is never checked; onActivityResult reloads for any code.
                startActivityForResult(new Intent(CheckMainActivity.this, CheckListEdit.class), 1);
            }
        });

        setupSearch();
        loadChecklists();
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
        } catch (Exception e) {
            // todo: handle exception
        }
    }

    /**
     * Wires the search callbacks. The header hides while the search field is open and shows again
     * on close, but only when at least one checklist exists.
     */
    private void setupSearch() {
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (checklists != null && checklists.size() > 0) {
                    headerText.setVisibility(View.VISIBLE);
                }
                // Returning false keeps SearchView's default close behaviour of clearing and
                // collapsing the field.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checklists != null && checklists.size() > 0) {
                    headerText.setVisibility(View.GONE);
                } else {
                    Toast.makeText(CheckMainActivity.this, "Please add check list first.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // false leaves submit to SearchView itself; filtering already happens on each text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                try {
                    // Filtering needs an adapter, which exists only after a load that found
                    // checklists.
                    if (adapter != null && checklists != null && checklists.size() > 0) {
                        adapter.getFilter().filter(query);
                    }
                } catch (Exception e) {
                    // todo: handle exception
                }
                return false;
            }
        });
    }




    /**
     * Builds a new adapter from a fresh query on each call. A null or empty result shows the
     * empty-state message, hides the header and removes the adapter.
     */
    private void loadChecklists() {
        try {
            checklists = database.getMainTasks();
            if (checklists != null && checklists.size() > 0) {
                findViewById(R.id.mainMessage).setVisibility(View.GONE);
                findViewById(R.id.tvOld).setVisibility(View.VISIBLE);
                adapter = new CheckListAdapter(this, checklists);
                recyclerView.setAdapter(adapter);
            } else {
                findViewById(R.id.mainMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.tvOld).setVisibility(View.GONE);
                recyclerView.setAdapter(null);
            }
        } catch (Exception e) {
            // todo: handle exception
        }
    }
}
