/*
 * Starts PlayMusicService through its static helper and checks what it does. It runs in the
 * foreground with notification id 100, and tapping the notification opens DKActivity. It plays the
 * raw echo sound looping. After the stop helper it stops playback, leaves the foreground and stops
 * itself, and destroying it ends the player. A restart with no intent returns START_STICKY and
 * starts playback again.
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dk.DKActivity;
import com.jf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicServiceTest {

    @Test
    public void startPlaysLoopingSoundInForegroundAndStopStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's player decodes nothing: it is told the sound's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.echo),
                new ShadowMediaPlayer.MediaInfo(250, 0));
        // The create listener overwrites this slot with each new MediaPlayer, so after the restart
        // players[0] holds the restarted service's player.
        MediaPlayer[] players = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);

        PlayMusicService.startPlayMusic(app, true);
        // startPlayMusic only records a start intent, so the service is then built from that
        // intent and given start command id 1 by hand.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<PlayMusicService> controller = Robolectric.buildService(PlayMusicService.class, start).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());

        Notification notification = service.getLastForegroundNotification();
        assertEquals(100, service.getLastForegroundNotificationId());
        assertEquals(DKActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowMediaPlayer player = shadowOf(players[0]);
        // Playback is reached asynchronously here, so the state is polled for up to about five
        // seconds (500 rounds of 10 ms).
        for (int i = 0; i < 500 && player.getState() != ShadowMediaPlayer.State.STARTED; i++) {
            Thread.sleep(10);
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(players[0].isLooping());

        PlayMusicService.stopPlayMusic(app, false);
        // The stop request reaches the same service instance as a second start command, with start
        // id 2.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // Runs whatever is queued on the main looper before the stopped state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertTrue(service.isForegroundStopped());
        assertTrue(service.isStoppedBySelf());
        controller.destroy();
        // END is the shadow player's state after release, so destroying the service must release
        // its player.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // Restarted by the system after it was killed, the sticky service gets no intent and plays on.
        PlayMusicService restarted = Robolectric.buildService(PlayMusicService.class).create().get();
        // The null intent and the START_FLAG_RETRY flag exercise the path with no start intent;
        // the return value must still be START_STICKY.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 3));
        ShadowMediaPlayer again = shadowOf(players[0]);
        for (int i = 0; i < 500 && again.getState() != ShadowMediaPlayer.State.STARTED; i++) {
            Thread.sleep(10);
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, again.getState());
    }
}
