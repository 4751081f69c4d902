/*
 * Plays one audio source at a time through a MediaPlayer and reports the playback position to a
 * ProgressListener. setDataSource must be called before play. play rebuilds the player, attaches
 * seek, completion and prepared callbacks, and prepares it. Playback and a 250 ms progress timer
 * then start from the prepared callback. pause, resume, seekTo, stop and release act on the player
 * and timer held in shared fields, and each one checks for a null player. Positions passed in and
 * returned by the public methods are whole seconds, while the listener receives milliseconds.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.listener.ProgressListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {

    /**
     * Null before the first play and after stop, release or a failed prepare; every method checks
     * it before use.
     */
    private MediaPlayer mediaPlayer = null;
    private ProgressListener listener;
    private String dataSource;
    /**
     * Polls the position on a background thread; it is cancelled before play and resume start a
     * new one, and by pause, stop and release.
     */
    private Timer progressTimer;
    private Context context;


    public AudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no data source has been set. startSeconds is converted to milliseconds for
     * the seek, so 12 becomes 12000, and 0 skips the seek so playback starts from the beginning.
     */
    public void play(ProgressListener listener, final int startSeconds) {
        if (this.dataSource == null) {
            return;
        }

        this.listener = listener;

        // Stops earlier polling so the old timer cannot report positions while the new player is
        // being built.
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        try {
            // A fresh player is created each call; the previous instance, if any, is released
            // first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Reports the position right after a seek, so the listener sees the jump
                    // without waiting for the next timer tick.
                    if (AudioPlayer.this.listener != null && mediaPlayer != null) {
                        try {
                            AudioPlayer.this.listener.onProgress(mediaPlayer.getCurrentPosition());
                        } catch (Exception e) {
                            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                        }
                    }

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Completion is passed on only when a listener is set; the player is stopped
                    // here but not released or cleared.
                    if (AudioPlayer.this.listener != null && mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                        } catch (Exception e) {
                            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                        }
                        AudioPlayer.this.listener.onComplete();
                    }
                }
            });

            // Resource URIs need the Context to resolve; any other string is handed to MediaPlayer
            // as a path or URL.
            if (dataSource.startsWith("android.resource://")) {
                mediaPlayer.setDataSource(context, Uri.parse(dataSource));
            }
            else {
                mediaPlayer.setDataSource(dataSource);
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {

                    // Playback and polling begin in this callback rather than straight after
                    // prepare(), and the seek follows start so the offset applies to the running
                    // player.
                    startProgressTimer();
                    mediaPlayer.start();
                    if(startSeconds!=0)
                        mediaPlayer.seekTo(startSeconds*1000);
                }
            });
            mediaPlayer.prepare();
        } catch (IOException e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
            // Clearing the player and calling onComplete lets the caller treat a source that fails
            // to open like a finished track; only IOException is handled here.
            mediaPlayer = null;
            if (this.listener != null) {
                this.listener.onComplete();
            }
        }
    }

    /**
     * Restarts polling even when there is no player, in which case the timer task reports nothing
     * because it checks for a null player. start is skipped if the player is already playing, and
     * a non-zero startSeconds seeks, so 3 becomes 3000 ms.
     */
    public void resume(final int startSeconds) {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        startProgressTimer();
        if (mediaPlayer != null) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                if(startSeconds!=0)
                    mediaPlayer.seekTo(startSeconds*1000);
            } catch (IllegalStateException e) {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
            }
        }
    }

    public void seekTo(int seconds) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seconds*1000);
            }
        } catch (IllegalStateException e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
    }

    /**
     * Unlike stop, this also clears the timer field; the data source and listener stay set, so
     * play can be called again.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void pause() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
    }

    /**
     * The player is released and cleared after stopping, so resume and seekTo have no effect until
     * play builds a new one.
     */
    public void stop() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Integer division truncates, so a 61900 ms track reports 61 seconds; without a player the
     * result is 0.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration()/1000;
        }
        return 0;
    }

    public int getPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition()/1000;
        }
        return 0;
    }

    /**
     * Uses its own temporary MediaPlayer over the file's descriptor and leaves the playback player
     * untouched. Any failure is logged and returns 0, and the stream is closed in finally on every
     * path.
     */
    public int getFileDuration(String file) {
        MediaPlayer mp = new MediaPlayer();
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            mp.setDataSource(fileInputStream.getFD());
            mp.prepare();
            final int duration = mp.getDuration()/1000;
            mp.release();
            return duration;
        } catch (Exception e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
            return 0;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                }
            }
        }
    }

    /**
     * Runs once immediately and then every 250 ms, passing the position in milliseconds. An
     * exception from the listener or the player cancels polling until the next play or resume.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (listener != null && mediaPlayer != null) {
                    try {
                        listener.onProgress(mediaPlayer.getCurrentPosition());
                    } catch (Exception e) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    }
                }
            }
        }, 0, 250);
    }

    /**
     * Replaces the listener used by the timer and by the current player's callbacks; play
     * overwrites it with its own argument.
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
