/*
 * Robolectric tests of the plain-text notepad, driven as a user through the list screen, the
 * editor and their dialogs. Each test starts from a fresh list activity and uses the helpers in Ui
 * to tap views and answer dialogs. Each editor comes from the intent the list started for a
 * result. A later `back(list)` both removes that queued intent and delivers the result, so the
 * list reloads its rows. The tests cover saving, locking, styling, colours, copying and
 * translation through a local HTTP page.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.back;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.click;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.clickInDialog;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.dialog;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.idle;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.open;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.openStarted;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.pickColour;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.row;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.rowCount;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.rowText;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.text;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.type;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.typeRich;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Note;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad.NotePadEdit;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad.SImpleMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import jp.wasabeef.richeditor.RichEditor;

@RunWith(RobolectricTestRunner.class)
public class TextNoteTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own list activity from
     * this initialiser.
     */
    private SImpleMainActivity list = open(SImpleMainActivity.class, null);

    /**
     * Taps the floating button, opens the editor from the intent the list started, then sets the
     * title field. The body only reaches the app once typeRich fakes the editor page loading and
     * its change callback.
     */
    private NotePadEdit newNote(String title, String body) throws Exception {
        click(list, R.id.btnFloating);
        NotePadEdit editor = openStarted(list, NotePadEdit.class);
        type(editor, R.id.my_title, title);
        typeRich(editor.findViewById(R.id.editText), body);
        return editor;
    }

    /**
     * The row is laid out before the click, and the looper is idled so the list can start the
     * editor. openStarted only peeks at the queued intent, so a later `back(list)` is still needed
     * to remove it.
     */
    private NotePadEdit reopen(int position) {
        row(list, position).performClick();
        idle();
        return openStarted(list, NotePadEdit.class);
    }

    /**
     * Toolbar actions reach the rich editor as "javascript:" URLs, and the shadow keeps only the
     * most recent one.
     */
    private static String lastScript(NotePadEdit editor) {
        return shadowOf((RichEditor) editor.findViewById(R.id.editText)).getLastEvaluatedJavascript();
    }

    @Test
    public void noteIsSavedListedEditedAndDeleted() throws Exception {
        NotePadEdit editor = newNote("Shopping", "Milk <b>and</b> bread");
        click(editor, R.id.save);
        // Answering No to the question after save stores the note unlocked; Yes leads to the
        // password prompt used in the locked-note test.
        clickInDialog(R.id.btnNo);
        assertTrue(editor.isFinishing());
        back(list);
        assertEquals(1, rowCount(list));
        assertEquals("Shopping", rowText(list, 0, R.id.title));
        // The list row shows the body with its HTML tags removed: "Milk <b>and</b> bread" is
        // listed as "Milk and bread".
        assertEquals("Milk and bread", rowText(list, 0, R.id.text));

        editor = reopen(0);
        assertEquals("Shopping", text(editor, R.id.my_title));
        type(editor, R.id.my_title, "Shopping list");
        // The second save button saves and closes the editor without asking anything.
        click(editor, R.id.save1);
        assertTrue(editor.isFinishing());
        back(list);
        assertEquals("Shopping list", rowText(list, 0, R.id.title));

        editor = reopen(0);
        click(editor, R.id.delete);
        clickInDialog(R.id.btnYes);
        back(list);
        assertEquals(0, rowCount(list));
        // Once the last note is deleted, the empty-list message is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.mainMessage).getVisibility());
    }

    @Test
    public void lockedNoteOpensOnlyWithItsPassword() throws Exception {
        NotePadEdit editor = newNote("Bank", "PIN hint");
        click(editor, R.id.save);
        clickInDialog(R.id.btnYes);
        ((EditText) dialog().findViewById(R.id.enterPass)).setText(" 1234 ");
        clickInDialog(R.id.btnYes);
        assertTrue(editor.isFinishing());
        back(list);

        row(list, 0).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.enterPass)).setText("0000");
        clickInDialog(R.id.btnYes);
        assertEquals("Please Enter Valid Password", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and starts no editor.
        assertNull(shadowOf(list).peekNextStartedActivityForResult());
        ((EditText) dialog().findViewById(R.id.enterPass)).setText("1234");
        clickInDialog(R.id.btnYes);
        assertEquals("Bank", text(openStarted(list, NotePadEdit.class), R.id.my_title));
    }

    @Test
    public void toolbarButtonsReachTheEditorPage() throws Exception {
        NotePadEdit editor = newNote("Styled", "text");
        click(editor, R.id.bold);
        // Each toolbar button sends exactly one script call to the page, checked here in the order
        // bold, heading 2, bullets, undo.
        assertEquals("javascript:RE.setBold();", lastScript(editor));
        click(editor, R.id.heading2);
        assertEquals("javascript:RE.setHeading('2');", lastScript(editor));
        click(editor, R.id.insert_bullets);
        assertEquals("javascript:RE.setBullets();", lastScript(editor));
        click(editor, R.id.undo);
        assertEquals("javascript:RE.undo();", lastScript(editor));
    }

    @Test
    public void coloursAreAppliedSavedAndRestored() throws Exception {
        NotePadEdit editor = newNote("Colours", "body");
        // btnCP opens a choice in which btnBackground picks the page colour. pickColour returns
        // the colour stored as the tag of the tapped swatch.
        click(editor, R.id.btnCP);
        clickInDialog(R.id.btnBackground);
        int background = pickColour(3);
        assertEquals(background, ((ColorDrawable) editor.findViewById(R.id.scrollView).getBackground()).getColor());
        click(editor, R.id.btnCP1);
        clickInDialog(R.id.btnText);
        int textColour = pickColour(8);
        click(editor, R.id.save);
        clickInDialog(R.id.btnNo);
        back(list);

        editor = reopen(0);
        assertEquals(background, ((ColorDrawable) editor.findViewById(R.id.scrollView).getBackground()).getColor());
        // The colours are then read straight from the stored row rather than from the screen.
        click(editor, R.id.save);
        NotesDatabase database = new NotesDatabase(editor);
        database.openDatabase();
        Note saved = database.getNote(1, 0);
        assertEquals(background, saved.backgroundColor);
        assertEquals(textColour, saved.textColor);
    }

    @Test
    public void copyPutsTheBodyOnTheClipboardAsPlainText() throws Exception {
        NotePadEdit editor = newNote("Copy", "<b>Hello</b> world");
        // Copying strips the tags, so "<b>Hello</b> world" reaches the clipboard as "Hello world".
        click(editor, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        editor = newNote("Empty", "  ");
        click(editor, R.id.copy1);
        // A body of only spaces counts as empty, and the second copy button reports it with a
        // toast.
        assertEquals("No Text Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleAndBodyAreTranslated() throws Exception {
        // Starts the local translation page and sets the property the app reads. Closing the
        // resource stops the page and clears the property, even when an assertion fails.
        try (AutoCloseable page = Ui.translationPage()) {
            NotePadEdit editor = newNote("Hello world", "good <i>morning</i>");
            Ui.translate(editor, R.id.btnText, "Spanish");
            assertEquals("hola mundo", text(editor, R.id.my_title));
            Ui.translate(editor, R.id.btnBackground, "Spanish");
            // Choosing Description translates the body. The result goes back into the page through
            // setHtml as URL-encoded text with '+' for spaces, and the italic tag is not kept.
            assertEquals("javascript:RE.setHtml('bueno+ma%C3%B1ana');", lastScript(editor));

            String ping = System.getProperty("ping.command");
            // With ping.command set to a command that does not exist, the app reports no
            // connection and leaves the title as it was.
            System.setProperty("ping.command", "missing-ping");
            try {
                Ui.translate(editor, R.id.btnText, "Urdu");
                assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
                assertEquals("hola mundo", text(editor, R.id.my_title));
            } finally {
                // Restores the previous value so later tests see the original property.
                System.setProperty("ping.command", ping);
            }
        }
    }

    @Test
    public void translateRefusesBlankFields() throws Exception {
        NotePadEdit editor = newNote("", "");
        click(editor, R.id.tvTranslate);
        // With both fields blank, the translate text button refuses at once.
        assertEquals("Please enter Title or Description First", ShadowToast.getTextOfLatestToast());
        typeRich(editor.findViewById(R.id.editText), "body only");
        click(editor, R.id.ivTranslate);
        clickInDialog(R.id.btnText);
        // With a body but no title, choosing Title in the translate dialog is refused.
        assertEquals("Please enter title first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorRefusals() throws Exception {
        // A title of only a space counts as blank on save.
        NotePadEdit editor = newNote(" ", "unsaved");
        click(editor, R.id.save);
        assertEquals("Please enter title first.", ShadowToast.getTextOfLatestToast());

        editor.onBackPressed();
        idle();
        // Unsaved content makes back ask first, so the editor stays open while the question is
        // showing.
        assertFalse(editor.isFinishing());
        assertEquals("Do you want to exit without save?", ((android.widget.TextView) dialog().findViewById(R.id.Message)).getText().toString());
        clickInDialog(R.id.btnYes);
        assertTrue(editor.isFinishing());
        // Answering Yes leaves without saving, so the list stays empty.
        assertEquals(0, rowCount(list));

        editor = newNote("Locked", "");
        click(editor, R.id.save);
        clickInDialog(R.id.btnYes);
        clickInDialog(R.id.btnYes);
        // Choosing to lock and then confirming an empty password is refused, and the password
        // dialog stays open.
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        // An editor opened directly, with nothing typed, closes on back without asking.
        NotePadEdit blank = open(NotePadEdit.class, null);
        blank.onBackPressed();
        assertTrue(blank.isFinishing());
    }
}
