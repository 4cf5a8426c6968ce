/*
 * Plays an audio stream in a service that is both started and bound, moving through a list of
 * stream URLs until one plays. onStartCommand requests audio focus, fills the playlist from a
 * cache file or the R.string.radio_stream fallback, calls startPlayback, and starts a scheduler
 * that restarts a stream stuck buffering. startPlayback loads the head of the playlist into a
 * fresh player. When the player fails, onPlayerError moves to the next entry, and once the list is
 * empty it broadcasts "-1" and stops the service. Each player state change is stored in the
 * volatile playbackState for the scheduler thread and rebroadcast locally, and reaching
 * STATE_READY puts the service in the foreground with a notification.
 */
package com.tcc.android.common.radio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RadioService extends Service implements Player.Listener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Stream URLs still to try. startPlayback removes the head each time, so within one
     * onStartCommand every entry is tried at most once.
     */
    public List playlist;

    /**
     * onBind hands this to in-process clients so they can call the service object directly.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() { return RadioService.this; }
    }

    public final IBinder binder = new LocalBinder();
    public AudioManager audioManager;
    public SimpleExoPlayer player;
    public LocalBroadcastManager broadcastManager;

    /**
     * Written on the main thread in onPlayerStateChanged and read on the scheduler thread;
     * volatile makes each write visible to the scheduler thread.
     */
    public volatile int playbackState = Player.STATE_IDLE;

    public ScheduledExecutorService scheduler;
    /**
     * Count of back-to-back buffering samples, read and written only by the scheduler task.
     */
    public int bufferingTicks = 0;

    public final void startPlayback() {

        // With a null or empty playlist nothing happens, and any existing player keeps running.
        if (playlist!=null && playlist.size()> 0) {
            String stream = (String) playlist.get(0);
            // Removing the entry now is what lets onPlayerError advance. With [A, B], A plays and
            // [B] remains; an error then plays B and leaves [], and a further error takes the stop
            // branch.
            playlist.remove(0);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                    Util.getUserAgent(getApplicationContext(), "Android (" + getResources().getString(R.string.title) + ")"));

            ProgressiveMediaSource audioSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(Uri.parse(stream)));

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            // Each attempt gets a new player, and the previous one is released first so only one
            // player reports to this listener.
            if (player != null) player.release();
            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .build();
            // Registering this service routes onPlayerStateChanged and onPlayerError back here.
            player.addListener(this);
            player.prepare(audioSource);
            // Playback starts as soon as preparation reaches STATE_READY.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Called for the focus requested in onStartCommand. AUDIOFOCUS_GAIN restores both
        // play-when-ready and full volume, which undoes either transient case.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Lost focus for a short time: pause playback
            player.setPlayWhenReady(false);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Lost focus for a short time, but it's ok to keep playing
            // at an attenuated level
            player.setVolume(0.5f);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Lost focus for an unbounded amount of time: stop playback and release media player
            stopSelf();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Return to normal alert volumes
            player.setPlayWhenReady(true);
            player.setVolume(1.0f);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are created here because onStartCommand, onDestroy and the player callbacks use
        // them without null checks.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {

        // The sampler is stopped first so it posts no new restart once the player is released.
        if (scheduler!=null) {
            scheduler.shutdownNow();
        }

        // Paired with the requestAudioFocus call in onStartCommand.
        audioManager.abandonAudioFocus(this);
        if (player != null) {
            player.stop();
            player.release();

            // Local receivers get "-2" only when a player existed at shutdown.
            Intent broadcast = new Intent("com.tcc.android.tmw.SERIVE_RESULT");
            broadcast.putExtra("com.tcc.android.tmw.SERIVE_MESSAGE", "-2");
            broadcastManager.sendBroadcast(broadcast);

        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // This is the same exhaustion test that startPlayback makes: another entry is tried before
        // the service gives up.
        if (playlist.size()> 0) {
            startPlayback();
        } else {
            Log.d("TCC", "onPlayerError()");

            // "-1" tells local receivers that every playlist entry failed. stopSelf then leads to
            // onDestroy once no client is bound, and because the player is still set, onDestroy
            // broadcasts "-2" as well.
            Intent broadcast = new Intent("com.tcc.android.tmw.SERIVE_RESULT");
            broadcast.putExtra("com.tcc.android.tmw.SERIVE_MESSAGE", "-1");
            broadcastManager.sendBroadcast(broadcast);
            this.stopSelf();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The state is stored first so the buffering sampler sees the newest value.
        this.playbackState = playbackState;

        Intent broadcast = new Intent("com.tcc.android.tmw.SERIVE_RESULT");
        // The message is the raw Player.STATE_* integer as text, so receivers get these values on
        // the same action as the "-1" and "-2" codes.
        broadcast.putExtra("com.tcc.android.tmw.SERIVE_MESSAGE", String.valueOf(playbackState));
        broadcastManager.sendBroadcast(broadcast);

        // This block runs on every transition into STATE_READY, for example after each buffering
        // pause, so the channel, the foreground notification and the tracking event are repeated
        // each time.
        if (this.playbackState == Player.STATE_READY) {
            Drawable icon_drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.radio_icon, null);
            // Only a radio_type of "rbn" selects the rbn icon: "rbn" passes the first test and
            // fails the second, while "radio" or any other value ends at ic_radio.
            int res = (getResources().getString(R.string.radio_type).equals("rbn")) ? R.drawable.ic_radio_white_rbn_24dp : R.drawable.ic_radio;
            res = (getResources().getString(R.string.radio_type).equals("radio")) ? R.drawable.ic_radio : res;
            if (icon_drawable!=null) {
                // The cast requires R.drawable.radio_icon to resolve to a BitmapDrawable.
                Bitmap icon = ((BitmapDrawable)icon_drawable).getBitmap();
                String channelName = getString(R.string.radio_name);
                String channelDesc = getString(R.string.i18n_notif_radio_name) + " Streaming";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // The id "radio-streaming" must match the one given to the notification
                    // builder below for the notification to use this channel on API 26 and later.
                    NotificationChannel channel = new NotificationChannel("radio-streaming", channelDesc, importance);
                    channel.setDescription(channelName);
                    channel.setSound(null, null);
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }

                Intent homeIntent = new Intent(this, com.tcc.android.common.radio.RadioActivity.class);
                // Android 12 and later require a mutability flag on PendingIntents.
                // FLAG_UPDATE_CURRENT lets request code 0 reuse the existing PendingIntent with
                // the latest intent.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "radio-streaming");
                notification.setSmallIcon(res);
                // default priority
                notification.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                notification.setColor(ContextCompat.getColor(getApplicationContext(), R.color.tmw_background));
                notification.setLargeIcon(icon);
                notification.setWhen(0L);
                notification.setContentTitle(getResources().getString(R.string.radio_name));
                notification.setContentIntent(contentIntent);

                // The fixed id 9999 means each repeat replaces the one notification instead of
                // adding another.
                this.startForeground(9999, notification.build());

                tr1.trackEvent(getApplication(), "radio", "play", channelName);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Playback is set up only when focus is granted. Otherwise the playlist stays as it was
        // and no player is created, but the scheduler below still starts.
        int audioFocusStatus = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            // A local list shadows the field until it is complete, then replaces the field in one
            // assignment.
            List playlist = new ArrayList<>();

            //load custom playlist
            try {
                File cacheDir = getApplicationContext().getCacheDir();
                // The file holds one stream URL per line. Every exception is swallowed, so a
                // missing or unreadable file leaves whatever lines were read before the failure.
                File file = new File(cacheDir + "/playlist.txt");

                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    playlist.add(line);
                }
                br.close();

            } catch (Exception e) {}


            String stream = getApplicationContext().getString(
                    R.string.radio_stream
            );
            // The bundled stream is only a fallback: any line read from the file, even a blank
            // one, keeps it out.
            if (playlist.size()==0) {
                playlist.add(stream);
            }

            this.playlist = playlist;
            startPlayback();
        }

        // The null test makes repeated start commands share one sampler instead of stacking
        // several.
        if (scheduler==null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Restart the stream when it stays buffering for too long
            scheduler.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {

                            // Samples every 10 seconds, starting at once. A sample that is not
                            // buffering resets the count, so only back-to-back buffering samples
                            // trigger a restart. For example, buffering seen at 0 s and 10 s
                            // restarts the stream at 10 s.
                            if (playbackState==Player.STATE_BUFFERING) {
                                bufferingTicks++;
                            } else {
                                bufferingTicks = 0;
                            }

                            if(bufferingTicks>1) {
                                // This runs on the scheduler thread and reads the playbackState
                                // value stored by onPlayerStateChanged; the player is called on
                                // the main thread, as ExoPlayer requires.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restarts the current media from its start; the playlist
                                        // is not advanced.
                                        player.seekTo(0);
                                        player.setPlayWhenReady(true);
                                    }
                                });
                                // Resetting after posting means the next restart again needs two
                                // buffering samples in a row, instead of firing on every later
                                // tick while buffering lasts.
                                bufferingTicks = 0;
                            }
                        }
                    }, 0, 10, TimeUnit.SECONDS);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The remaining listener callbacks do nothing; only errors and state changes drive the
     * service.
     */
    @Override public void onPositionDiscontinuity(int reason) {}
    @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    @Override public void onLoadingChanged(boolean isLoading) {}
    @Override public void onRepeatModeChanged(int repeatMode) {}
    @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    @Override public void onTimelineChanged(Timeline timeline, int reason) {}
}
