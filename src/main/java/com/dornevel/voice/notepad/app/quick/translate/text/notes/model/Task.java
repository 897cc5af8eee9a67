package com.dornevel.voice.notepad.app.quick.translate.text.notes.model;

/**
 * One item of a checklist. editable follows the editor's mode: only then is the item's delete
 * button shown.
 */
public class Task {

    public int id;
    public String title;
    public boolean completed, checked, editable;

    public Task(int id, String title, boolean completed, boolean checked, boolean editable) {
        this.id = id;
        this.title = title;
        this.completed = completed;
        this.checked = checked;
        this.editable = editable;
    }
}
