/*
 * Checks the radio schedule and live stream against the served feeds. One test hosts a day's
 * schedule fragment, works out from the current hour which of the three served programmes should
 * be marked on air, then follows a click into the programme screen. The other opens the weekly
 * radio screen and waits for the playlist it caches. It then drives RadioService through a
 * ServiceController to check the stream, the status the activity shows, the player's replacement
 * on a second start and its state after destroy.
 */
package com.tcc.android.common.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Feeds.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.radio.RadioGenreFragment;
import app.radio.RadioProgram;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class RadioTest {
    @Rule public final Feeds feeds = new Feeds();

    @Test
    public void todaysScheduleMarksTheProgrammeOnAirAndOpensTheProgramme() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RadioGenreFragment day = new RadioGenreFragment();
        Bundle args = new Bundle();
        args.putString("idg", "1");
        args.putBoolean("isToday", true);
        day.setArguments(args);
        // commitNow attaches the fragment at once, so its load has started before waitFor polls;
        // the "idg" argument picks the schedule and isToday asks for the on-air mark.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        waitFor(() -> day.adapter.getItemCount() == 3);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, at 15:00 the hour is 15, so only row 1 must be marked on air; at 23:00 it
        // is row 2.
        int onAir = hour < 12 ? 0 : hour < 22 ? 1 : 2;
        for (int i = 0; i < 3; i++) {
            assertEquals(i == onAir, ((RadioProgram) day.adapter.getItem(i)).onAir);
        }

        // A null view is enough here; row 1 opens its programme with the id and podcast value the
        // schedule gave it.
        day.onItemClick(null, 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ProgrammaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("311", open.getStringExtra("ida"));
        assertEquals(4, open.getIntExtra("podcast", 0));
    }

    @Test
    public void startPlaysThePlaylistAndShowsItsStateAndStopEndsIt() throws Exception {
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertEquals(7, radio.pager.getAdapter().getCount());
        // Pages run Monday first and are titled with the locale's short weekday names.
        assertEquals(new DateFormatSymbols().getShortWeekdays()[Calendar.MONDAY], radio.pager.getAdapter().getPageTitle(0));
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7, so Monday (2) maps to page 0 and Sunday to the
        // last page, 6; on a Wednesday, 4 − 2 = 2.
        assertEquals(weekday == Calendar.SUNDAY ? 6 : weekday - 2, radio.pager.getCurrentItem());
        File playlist = new File(radio.getCacheDir(), "playlist.txt");
        // The service is started only after the activity has cached the playlist.
        waitFor(playlist::exists);

        radio.startService((View) null);
        Intent start = shadowOf(radio.getApplication()).getNextStartedService();
        // Robolectric records the start intent but runs no service, so the test builds one from
        // that intent and delivers onStartCommand itself, with flags 0 and start id 1.
        ServiceController<RadioService> controller = Robolectric.buildService(RadioService.class, start).create().startCommand(0, 1);
        RadioService service = controller.get();
        assertEquals(feeds.baseUrl() + "/radio.tuttoseried.example/live.mp3",
                service.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Robolectric has no audio output, so the player stays buffering; the activity shows it.
        waitFor(() -> "Buffering...".equals(radio.statusView.getText().toString()));
        assertEquals(Player.STATE_BUFFERING, service.playbackState);
        // a second start plays the stream anew and releases the player it replaces, so one stream plays
        SimpleExoPlayer first = service.player;
        controller.startCommand(0, 2);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertEquals(Player.STATE_BUFFERING, service.player.getPlaybackState());

        radio.stopService((View) null);
        assertEquals(RadioService.class.getName(), shadowOf(radio.getApplication()).getNextStoppedService().getComponent().getClassName());
        // stopService is only recorded, so the test delivers destroy by hand to run the service's
        // teardown.
        controller.destroy();
        assertEquals(Player.STATE_IDLE, service.player.getPlaybackState());
    }
}
