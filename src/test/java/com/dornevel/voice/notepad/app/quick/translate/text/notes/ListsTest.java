/*
 * Covers History, search in the text, voice and checklist lists, and the banner rows shown before
 * a purchase. Notes go straight into NotesDatabase before a screen opens, so each screen reads
 * them when it loads. Banner checks change the purchases preferences between screen openings to
 * show both purchase paths.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.back;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.click;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.clickInDialog;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.idle;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.idleUntil;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.open;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.openStarted;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.row;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.rowCount;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist.CheckMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad.NotePadEdit;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad.SImpleMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad.VoiceMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad.VoiceNotpadEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** History, search in every list, and the banner rows for users who have not purchased. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private final NotesDatabase database = new NotesDatabase(RuntimeEnvironment.getApplication());

    {
        // Each test instance opens its own handle before any insert.
        database.openDatabase();
    }

    private void note(String title, int type) {
        // Language id 24 is checked later in the voice editor's intent; 19 and 84 fill both the
        // body and title language positions.
        database.insertNote(title, "body of " + title, "1/1/2026 10:00 AM", "", 0, type, 24, 19, 84, -16777216, 19, 84);
    }

    @Test
    public void historyListsBothKindsOpensEachInItsEditorAndDeletesAll() {
        note("Text note", 0);
        note("Voice note", 1);
        History history = open(History.class, null);
        // The test expects insertion order, the text note in row 0.
        assertEquals(2, rowCount(history));

        row(history, 1).performClick();
        idle();
        // A voice row opens VoiceNotpadEdit and passes the note's language id as the language_id
        // extra.
        assertEquals(24, openStarted(history, VoiceNotpadEdit.class).getIntent().getIntExtra("language_id", -1));
        back(history);
        row(history, 0).performClick();
        idle();
        NotePadEdit editor = openStarted(history, NotePadEdit.class);
        assertEquals("Text note", Ui.text(editor, R.id.my_title));
        click(editor, R.id.delete);
        clickInDialog(R.id.btnYes);
        // Going back makes History reload through onActivityResult, so the deleted note is gone.
        back(history);
        assertEquals(1, rowCount(history));
        assertEquals("Voice note", rowText(history, 0, R.id.title));

        click(history, R.id.delete);
        clickInDialog(R.id.btnYes);
        assertEquals(0, rowCount(history));
        assertEquals(View.VISIBLE, history.findViewById(R.id.mainMessage).getVisibility());
        // After delete-all the table is empty, so getAllNotes returns null.
        assertNull(database.getAllNotes(new PurchasePreferences(history)));
    }

    private static void search(Activity screen, String query, int rows) throws InterruptedException {
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery(query, false);
        // idleUntil gets the expected row count as its condition, as filtering runs through the
        // adapter's Filter rather than at once.
        idleUntil(() -> rowCount(screen) == rows);
    }

    @Test
    public void searchFiltersEachListByTitle() throws Exception {
        // Three notes of each type: each note list holds three, History six.
        for (int type = 0; type < 2; type++) {
            note("Shopping list", type);
            note("Work & café", type);
            note("Shop hours", type);
        }
        database.insertMainTask("Shopping", "1/1/2026", 0);
        database.insertMainTask("Packing & café", "1/1/2026", 0);

        for (Class<? extends Activity> screen : Arrays.asList(SImpleMainActivity.class, VoiceMainActivity.class, History.class)) {
            Activity list = open(screen, null);
            // "shop" matches "Shopping list" and "Shop hours" ignoring case, so two per list and
            // four in History.
            search(list, "shop", screen == History.class ? 4 : 2);
            assertEquals("Shopping list", rowText(list, 0, R.id.title));
            // Matching must fold É to é and keep the ampersand as typed.
            search(list, "& CAFÉ", screen == History.class ? 2 : 1);
            assertEquals("Work & café", rowText(list, 0, R.id.title));
            // An empty query restores every row: three per list and seven in History, one more
            // than its six notes.
            search(list, "", screen == History.class ? 7 : 3);
        }
        Activity checklists = open(CheckMainActivity.class, null);
        // The query matches inside the title, "Packing", but not "Shopping".
        search(checklists, "ING & CAFÉ", 1);
        assertEquals("Packing & café", rowText(checklists, 0, R.id.title));
        search(checklists, "", 2);
    }

    /**
     * A banner row holds one child of the ad class and no card view, which note rows have.
     */
    private static boolean isBanner(View row, Class<? extends View> ad) {
        return row.findViewById(R.id.card_view) == null && ((ViewGroup) row).getChildCount() == 1
                && ad.isInstance(((ViewGroup) row).getChildAt(0));
    }

    @Test
    public void bannerRowsAfterEveryFifthNoteUntilPurchased() {
        for (int i = 1; i <= 10; i++) {
            note("Note " + i, 0);
        }
        SImpleMainActivity list = open(SImpleMainActivity.class, null);
        // Ten notes give twelve rows: a banner at position 5 after "Note 5" and one at 11 after
        // "Note 10".
        assertEquals(12, rowCount(list));
        assertEquals("Note 5", rowText(list, 4, R.id.title));
        assertTrue(isBanner(row(list, 5), com.google.android.gms.ads.AdView.class));
        assertEquals("Note 6", rowText(list, 6, R.id.title));
        assertTrue(isBanner(row(list, 11), com.facebook.ads.AdView.class));

        // Either token alone, with the other cleared, removes both banners; commit writes before
        // the screen reopens.
        for (String purchase : new String[]{"purchase_token", "subscription_token"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("purchases", Context.MODE_PRIVATE)
                    .edit().clear().putString(purchase, "bought").commit();
            list = open(SImpleMainActivity.class, null);
            assertEquals(10, rowCount(list));
            assertEquals("Note 6", rowText(list, 5, R.id.title));
        }
    }
}
