/*
 * Shows every stored note, text and voice, read from NotesDatabase with the purchase preferences,
 * and lets the user filter them by search text or delete them all. loadNotes is the one place the
 * list is rebuilt: onCreate calls it after opening the database, onActivityResult calls it when an
 * editor returns, and the delete-all dialog calls it after clearing the table. Each rebuild
 * replaces both the notes field and, when there are rows, the adapter that the search listener
 * filters. The database must be opened before the first loadNotes.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.adapter.NoteListAdapter;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Note;

import java.util.List;

/**
 * Every note, text and voice, in one list. Each row opens in its own editor.
 */
public class History extends AppCompatActivity {
    private RecyclerView recyclerView;
    private NoteListAdapter adapter;
    private NotesDatabase database;
    private PurchasePreferences preferences;
    /**
     * The last result of getAllNotes; null or empty means the empty message is showing.
     */
    private List<Note> notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        database = new NotesDatabase(this);
        database.openDatabase();
        preferences = new PurchasePreferences(this);

        recyclerView = findViewById(R.id.mrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens on each change of the query instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Skipped while no notes are loaded, since adapter is then null or still the one
                // from an earlier non-empty load, which loadNotes does not clear.
                if (adapter != null && notes != null && notes.size() > 0) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });

        loadNotes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editors may have saved, changed or deleted a note.
        loadNotes();
    }

    private void loadNotes() {
        // getAllNotes gives null, not an empty list, when the table has no rows, hence both checks
        // below.
        notes = database.getAllNotes(preferences);
        if (notes != null && notes.size() > 0) {
            findViewById(R.id.mainMessage).setVisibility(View.GONE);
            adapter = new NoteListAdapter(this, notes);
            recyclerView.setAdapter(adapter);
        } else {
            findViewById(R.id.mainMessage).setVisibility(View.VISIBLE);
            // Detaching the adapter removes rows left from an earlier load, as after delete-all.
            recyclerView.setAdapter(null);
        }
    }

    private void showDeleteAllDialog() {
        // Inflated without a parent because the AlertDialog becomes the view's host.
        View view = LayoutInflater.from(this).inflate(R.layout.delete_item_dialog, null);
        ((TextView) view.findViewById(R.id.Message)).setText("Do you want to delete all notes?");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialogSheet);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // These are buttons of the inflated layout, not the dialog's own, so each must dismiss the
        // dialog itself.
        view.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deleting before reloading lets loadNotes find the table empty and show the empty
                // message.
                database.deleteAllNotes();
                loadNotes();
            }
        });
        view.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
