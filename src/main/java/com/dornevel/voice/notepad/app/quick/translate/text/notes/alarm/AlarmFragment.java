/*
 * Lets the user pick a time and a message for a one-shot reminder, then schedules a broadcast to
 * AlarmReceiver for the next time the clock reaches that hour and minute. The text passed to
 * newInstance prefills the message field in onViewCreated. Both the Set and Cancel buttons finish
 * by calling showHome on the host activity, which must implement DialogCallback.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.DialogCallback;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;

import java.util.Calendar;

public class AlarmFragment extends Fragment implements View.OnClickListener {


    public AlarmFragment() {
    }



    private EditText editText;
    private TimePicker timePicker;

    private DialogCallback host;

    /**
     * The message is stored in the arguments Bundle, so it is still there when the system
     * re-creates the fragment.
     */
    public static AlarmFragment newInstance(String message) {
        AlarmFragment fragment = new AlarmFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    // Notify the host activity that this screen is done
    private void notifyHost() {
        if (host != null) {
            host.showHome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if the host activity does not implement DialogCallback.
        host = (DialogCallback) getActivity();

        view.findViewById(R.id.setBtn).setOnClickListener(this);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);

        editText = view.findViewById(R.id.editText);
        timePicker = view.findViewById(R.id.timePicker);

        if (getArguments()!=null){
            editText.setText(getArguments().getString("message",""));
            editText.requestFocus();
            // Places the cursor after the prefilled text so the user can keep typing.
            editText.setSelection(editText.length());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                Toast.makeText(getActivity(), "Canceled.", Toast.LENGTH_SHORT).show();
                notifyHost();
                break;
            case R.id.setBtn:
                try {
                    Intent myIntent = new Intent(getActivity(), AlarmReceiver.class);
                    myIntent.putExtra("todo", editText.getText().toString().trim());

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

                    Calendar calendar = Calendar.getInstance();

                    int hour, min;

                    // The hour is 0 to 23 and goes into HOUR_OF_DAY. For example, picking 14:30
                    // gives today at 14:30:00, or tomorrow at 14:30:00 once that time has passed.
                    hour = timePicker.getCurrentHour();
                    min = timePicker.getCurrentMinute();

                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, min);
                    calendar.set(Calendar.SECOND, 0);
                    // The check uses <=, so picking the current minute, whose seconds are already
                    // past 0, moves the alarm to tomorrow.
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    long startTime = calendar.getTimeInMillis();

                    if (alarmManager != null) {
                        // RTC_WAKEUP uses wall-clock time and wakes the device. On newer Android
                        // versions set() may deliver the alarm somewhat late.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
                    }

                    Toast.makeText(getActivity(), "Reminder Set.!", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The host is told to go home even if scheduling threw.
                notifyHost();
                break;
        }
    }
}
