/*
 * Hosts a navigation drawer with Home and Reminder entries and swaps R.id.container between
 * StartFragment and AlarmFragment. It implements DialogCallback so the reminder screen can return
 * home through showHome, and one click listener serves both drawer entries. On a fresh start the
 * intent picks the first screen: with isFromNotification true the reminder screen opens holding
 * the intent's message extra, otherwise home.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.alarm.AlarmFragment;

/**
 * The launcher: a navigation drawer, Home and Reminder, around the screen shown. Opened from a
 * reminder's notification, it shows the reminder screen with that reminder's text.
 */
public class MainDrawyerActivity extends AppCompatActivity implements DialogCallback, View.OnClickListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawyer);

        drawerLayout = findViewById(R.id.drawerLayout);
        // syncState is called after setDisplayHomeAsUpEnabled so the up icon matches the drawer's
        // current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_menu, R.string.close_menu);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        findViewById(R.id.navHome).setOnClickListener(this);
        findViewById(R.id.navReminder).setOnClickListener(this);

        // Only on a fresh start; after re-creation the fragment manager restores the shown
        // fragment, and replacing it here would discard it.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("isFromNotification", false)) {
                showFragment(AlarmFragment.newInstance(getIntent().getStringExtra("message")));
            } else {
                showHome();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance, so a tap on the up icon opens or closes the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        drawerLayout.closeDrawers();
        if (v.getId() == R.id.navReminder) {
            // From the drawer the reminder screen gets "" as its message, so its text starts
            // empty.
            showFragment(AlarmFragment.newInstance(""));
        } else {
            showHome();
        }
    }

    @Override
    public void showHome() {
        showFragment(new StartFragment());
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds, so one screen is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
