package com.dornevel.voice.notepad.app.quick.translate.text.notes;

/**
 * Implemented by the screen that hosts AlarmFragment, which calls it when the user is done there.
 */
public interface DialogCallback {

    void showHome();
}
