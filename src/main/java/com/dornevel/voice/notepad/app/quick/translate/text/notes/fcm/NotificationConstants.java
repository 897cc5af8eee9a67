/*
 * Groups four public static strings named for notification tagging and channel setup; none is
 * final, so any code can reassign them.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.fcm;

public class NotificationConstants {

    public static String tagPrefix = "samplevendor";
    public static String packageName = "com.dornevel.voice.notepad.app.quick";
    public static String channelId = "VoiceNotepad_notification_channel1";
    public static String channelNameKey = "VoiceNotepad_notification_channel_name";
}
