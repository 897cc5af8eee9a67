/*
 * Holds one main checklist row: its id, background color, title and content, as returned by the
 * database.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.model;

public class NoteEntry {

    public int id;
    public int color;
    public String title, content;

    public NoteEntry(int id, int color, String title, String content) {
        this.id = id;
        this.color = color;
        this.title = title;
        this.content = content;
    }
}
