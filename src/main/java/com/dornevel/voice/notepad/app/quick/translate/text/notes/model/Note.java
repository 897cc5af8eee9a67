package com.dornevel.voice.notepad.app.quick.translate.text.notes.model;

/**
 * One row of the notes table, text or voice. The four language fields are positions in
 * R.array.lang_array for the body's and the title's translations.
 */
public class Note {

    public int id;
    public String title, description, date, password;
    public int backgroundColor;
    public boolean isNote;
    public int languageId;
    public int sourceLangPos, targetLangPos;
    public int textColor;
    public int titleSourceLangPos, titleTargetLangPos;

    public Note(int id, String title, String description, String date, String password, int backgroundColor,
                boolean isNote, int languageId, int sourceLangPos, int targetLangPos, int textColor,
                int titleSourceLangPos, int titleTargetLangPos) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.password = password;
        this.backgroundColor = backgroundColor;
        this.isNote = isNote;
        this.languageId = languageId;
        this.sourceLangPos = sourceLangPos;
        this.targetLangPos = targetLangPos;
        this.textColor = textColor;
        this.titleSourceLangPos = titleSourceLangPos;
        this.titleTargetLangPos = titleTargetLangPos;
    }
}
