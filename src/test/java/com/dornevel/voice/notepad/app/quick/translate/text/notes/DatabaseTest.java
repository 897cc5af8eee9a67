/*
 * Exercises NotesDatabase directly on Robolectric's application: reading notes by type, the null
 * returned where no rows exist, and the schema upgrade from an older file. The upgrade test writes
 * a version 5 data.db by hand, then lets NotesDatabase open it, once without a text_color column
 * and once with one, and checks that an old row gains text_color and the two title language
 * values.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A fresh test app stores no token, so both read as "".
     */
    private final PurchasePreferences unpaid = new PurchasePreferences(app);

    @Test
    public void notesAreReadByTypeAndNoRowsGiveNull() {
        NotesDatabase database = new NotesDatabase(app);
        database.openDatabase();
        assertNull(database.getNotesByType(0, unpaid));
        assertNull(database.getAllNotes(unpaid));
        assertNull(database.getMainTasks());
        // Unlike the note queries, getTasks gives an empty list, not null, when nothing matches.
        assertTrue(database.getTasks(1, false).isEmpty());

        // After title, body, date and password come colour and type (0 text, 1 voice), the
        // language id, then the body's source and target positions, text colour, and the title's
        // source and target positions, as the reads of the voice note confirm.
        long text = database.insertNote("Text", "<b>bold</b>", "d", "", 0, 0, 0, 1, 2, 3, 4, 5);
        long voice = database.insertNote("Voice", "spoken", "d", "pw", 0, 1, 7, 1, 2, 3, 4, 5);
        List<Note> texts = database.getNotesByType(0, unpaid);
        assertEquals(1, texts.size());
        // The list query turns the HTML body into plain text, while getNote returns it unchanged.
        assertEquals("bold", texts.get(0).description);
        assertTrue(texts.get(0).isNote);
        assertEquals("<b>bold</b>", database.getNote(text, 0).description);
        // getNote matches the type as well as the id.
        assertNull("a voice note is not read as a text note", database.getNote(voice, 0));
        Note spoken = database.getNote(voice, 1);
        assertEquals(7, spoken.languageId);
        assertEquals("pw", spoken.password);
        assertEquals(2, spoken.targetLangPos);
        assertEquals(5, spoken.titleTargetLangPos);
    }

    @Test
    public void upgradeAddsTheMissingColumnsWithTheirDefaults() {
        // "" builds the old table without text_color; the second case has it already, and both
        // must end with the same value.
        for (String textColor : new String[]{"", ", text_color integer DEFAULT -16777216"}) {
            upgradeFrom(textColor);
        }
    }

    private void upgradeFrom(String textColor) {
        app.deleteDatabase("data.db");
        // The name and version must be the ones NotesDatabase opens and upgrades from, or it would
        // see a fresh empty database and getNote(1, 0) would find nothing.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("data.db"), null);
        old.execSQL("create table notes (_id integer primary key autoincrement, title text not null, body text not null, "
                + "date text not null, password text not null, color integer, type integer, language_id integer, "
                + "input_language integer, output_language integer" + textColor + ")");
        old.execSQL("create table tasks (_id integer primary key autoincrement, task_name text not null, "
                + "is_strike integer, is_checked integer, parent_id integer)");
        old.execSQL("create table main_tasks (_id integer primary key autoincrement, title text not null, "
                + "date text not null, color integer)");
        old.execSQL("insert into notes (title, body, date, password, color, type, language_id, input_language, output_language) "
                + "values ('Old', 'kept', 'd', '', 0, 0, 0, 19, 84)");
        old.setVersion(5);
        old.close();

        NotesDatabase database = new NotesDatabase(app);
        database.openDatabase();
        Note note = database.getNote(1, 0);
        assertEquals("kept", note.description);
        assertEquals(-16777216, note.textColor);
        // The new title columns take each old row's input_language and output_language, so 19 and
        // 84 come through.
        assertEquals(19, note.titleSourceLangPos);
        assertEquals(84, note.titleTargetLangPos);
    }
}
