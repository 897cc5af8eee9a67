/*
 * Drives the checklist screens under Robolectric: CheckMainActivity lists checklists, and its
 * floating button or a row opens CheckListEdit. The first test saves a list with two items and a
 * colour, then reopens it three times to check that the colour, a tapped item's checked state and
 * a deleted item each persist. The second checks the refusals for a missing title or a blank item,
 * the exit-without-save prompt, and deleting a list that was never saved. JUnit makes a new
 * instance per test, so each test gets its own freshly opened list screen.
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
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist.CheckListEdit;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist.CheckMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    private CheckMainActivity list = open(CheckMainActivity.class, null);

    /**
     * The editor's add button and the dialog's confirm button share the id R.id.btnAdd; the second
     * click goes to the dialog.
     */
    private static void addItem(CheckListEdit editor, String item) {
        click(editor, R.id.btnAdd);
        ((EditText) dialog().findViewById(R.id.et)).setText(item);
        clickInDialog(R.id.btnAdd);
    }

    private static View item(CheckListEdit editor, int position) {
        return row((RecyclerView) editor.findViewById(R.id.rvItems), position);
    }

    private static TextView itemTitle(CheckListEdit editor, int position) {
        return item(editor, position).findViewById(R.id.task_title);
    }

    private static int itemCount(CheckListEdit editor) {
        return rowCount((RecyclerView) editor.findViewById(R.id.rvItems));
    }

    /**
     * Expects the one saved checklist as row 0; idle lets the click's activity start happen before
     * openStarted returns the started editor.
     */
    private CheckListEdit reopen() {
        row(list, 0).performClick();
        idle();
        return openStarted(list, CheckListEdit.class);
    }

    @Test
    public void checklistItemsAreCheckedDeletedAndKept() {
        click(list, R.id.btnFloating);
        CheckListEdit editor = openStarted(list, CheckListEdit.class);
        type(editor, R.id.my_title, "Groceries");
        addItem(editor, "Milk");
        addItem(editor, "Bread");
        click(editor, R.id.btnCP);
        // The returned colour is kept to compare with the editor's background after reopening.
        int colour = pickColour(2);
        click(editor, R.id.save);
        assertTrue(editor.isFinishing());
        back(list);
        assertEquals("Groceries", rowText(list, 0, R.id.title));
        // The row shows today's date as day, month and full year, without leading zeros.
        assertEquals(new SimpleDateFormat("d'/'M'/'y", Locale.US).format(new Date()), rowText(list, 0, R.id.date_row));

        editor = reopen();
        assertEquals(colour, ((ColorDrawable) editor.findViewById(R.id.activity_main).getBackground()).getColor());
        assertEquals("Milk", itemTitle(editor, 0).getText().toString());
        // No save follows; the test goes back and still expects the item checked and struck
        // through, so the tap itself must store it.
        itemTitle(editor, 0).performClick();
        idle();
        back(list);

        editor = reopen();
        assertEquals(View.VISIBLE, item(editor, 0).findViewById(R.id.ivChecked).getVisibility());
        assertTrue((itemTitle(editor, 0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.INVISIBLE, item(editor, 1).findViewById(R.id.ivChecked).getVisibility());
        // Delete buttons stay hidden until ivEdit switches the editor into edit mode.
        assertEquals(View.INVISIBLE, item(editor, 1).findViewById(R.id.btnDelete).getVisibility());
        click(editor, R.id.ivEdit);
        View delete = item(editor, 1).findViewById(R.id.btnDelete);
        delete.performClick();
        // Two clicks on one delete button must still leave one item of the two.
        delete.performClick();
        idle();
        assertEquals(1, itemCount(editor));
        back(list);

        editor = reopen();
        // The deletion persisted without pressing save.
        assertEquals(1, itemCount(editor));
        assertEquals("Milk", itemTitle(editor, 0).getText().toString());
    }

    @Test
    public void refusalsAndDelete() {
        click(list, R.id.btnFloating);
        CheckListEdit editor = openStarted(list, CheckListEdit.class);
        // Adding an item is refused until the title is set.
        click(editor, R.id.btnAdd);
        assertEquals("Please enter Check list title first.", ShadowToast.getTextOfLatestToast());
        click(editor, R.id.save1);
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the editor open.
        assertFalse(editor.isFinishing());

        type(editor, R.id.my_title, "Chores");
        // A blank item is refused and its dialog stays open for another try.
        addItem(editor, " ");
        assertEquals("Please enter task.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        clickInDialog(R.id.btnCancel);
        editor.onBackPressed();
        assertEquals("Do you want to exit without save?", Ui.text(dialog(), R.id.Message));
        // No on the prompt keeps the editor open, so the delete button can be tried next.
        clickInDialog(R.id.btnNo);
        click(editor, R.id.delete1);
        clickInDialog(R.id.btnYes);
        assertTrue(editor.isFinishing());
        back(list);
        // The list was never saved, so deleting it leaves no row.
        assertEquals(0, rowCount(list));
    }
}
