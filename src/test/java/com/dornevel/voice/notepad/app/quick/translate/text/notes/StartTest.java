/*
 * Tests the launcher screen, MainDrawyerActivity, under Robolectric: the home buttons start their
 * screens, and the reminder flow sets an alarm, fires it, posts a notification and reopens
 * prefilled from its tap. Alarm and notification state is read through Robolectric's shadows of
 * AlarmManager and NotificationManager. The cancel test checks that the reminder screen returns
 * home and that the drawer's Home entry replaces it.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.click;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.idle;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.open;
import static com.dornevel.voice.notepad.app.quick.translate.text.notes.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist.CheckMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad.SImpleMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad.VoiceMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MainDrawyerActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent carries no isFromNotification extra, so the activity starts on its
        // home screen.
        return open(MainDrawyerActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void assertOpens(MainDrawyerActivity home, int button, Class<?> screen) {
        click(home, button);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // what its own click started.
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainDrawyerActivity home = launch();
        assertEquals("Write Note", text(home, R.id.ivWriteNote));
        assertEquals("Voice Note", text(home, R.id.ivVoiceNote));
        assertEquals("History", text(home, R.id.ivHistory));
        assertEquals("Check List", text(home, R.id.ivCheckList));

        assertOpens(home, R.id.ivWriteNote, SImpleMainActivity.class);
        assertOpens(home, R.id.ivVoiceNote, VoiceMainActivity.class);
        assertOpens(home, R.id.ivHistory, History.class);
        assertOpens(home, R.id.ivCheckList, CheckMainActivity.class);
    }

    @Test
    public void reminderIsSetFiredAndOpensPreFilled() throws Exception {
        MainDrawyerActivity home = launch();
        // The drawer's Reminder entry swaps the home screen for the reminder screen.
        click(home, R.id.navReminder);
        Ui.type(home, R.id.editText, "Buy milk");
        TimePicker picker = home.findViewById(R.id.timePicker);
        // 23:59 is chosen as a time still ahead today, so the alarm stays on today.
        picker.setHour(23);
        picker.setMinute(59);
        click(home, R.id.setBtn);

        assertEquals("Reminder Set.!", ShadowToast.getTextOfLatestToast());
        // Setting the reminder returns home, so a home button is found again.
        assertNotNull("back home", home.findViewById(R.id.ivWriteNote));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(today.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, when.get(Calendar.MINUTE));
        // Seconds are zeroed, so the alarm fires at the start of the chosen minute.
        assertEquals(0, when.get(Calendar.SECOND));

        // send fires the alarm's PendingIntent; idle lets its receiver run and post the
        // notification.
        alarm.operation.send();
        idle();
        List<Notification> posted = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Reminder!", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Buy milk", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent a tap on the notification delivers; opening with it
        // takes the isFromNotification branch and fills in the message.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        MainDrawyerActivity reopened = open(MainDrawyerActivity.class, tap);
        assertEquals("Buy milk", text(reopened, R.id.editText));

        picker = reopened.findViewById(R.id.timePicker);
        // 00:00 has already passed today, so the alarm must move to the next day.
        picker.setHour(0);
        picker.setMinute(0);
        click(reopened, R.id.setBtn);
        alarms = shadowOf((AlarmManager) reopened.getSystemService(Context.ALARM_SERVICE));
        when.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        today.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals("an earlier time is tomorrow's", today.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, when.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void reminderCancelReturnsHome() {
        MainDrawyerActivity home = launch();
        click(home, R.id.navReminder);
        assertNotNull(home.findViewById(R.id.timePicker));
        click(home, R.id.cancelBtn);
        assertEquals("Canceled.", ShadowToast.getTextOfLatestToast());
        // Cancel removes the reminder screen and shows home in its place.
        assertTrue(home.findViewById(R.id.timePicker) == null && home.findViewById(R.id.ivWriteNote) != null);

        click(home, R.id.navReminder);
        // Home in the drawer replaces the reminder screen.
        click(home, R.id.navHome);
        assertNotNull(home.findViewById(R.id.ivCheckList));
    }
}
