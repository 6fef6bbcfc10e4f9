package com.dalbevex.fanscircle.chats.im;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice clip at a time. Starting a clip stops the one playing, or paused.
 */
public class AudioHelper {

    private static AudioHelper instance;

    private MediaPlayer player;
    private String audioPath;
    private Runnable onError;

    public static synchronized AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The clip last started, or "" before any.
     */
    public String getAudioPath() {
        return audioPath == null ? "" : audioPath;
    }

    public void pausePlayer() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * onError runs when the clip can't be played; onComplete, which may be null, when it ends.
     */
    public void playAudio(String path, final Runnable onError, final Runnable onComplete) {
        // The clip it interrupts ends through its error callback, which stops its animation.
        if (player != null) {
            fail();
        }
        audioPath = path;
        this.onError = onError;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail();
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            fail();
        }
    }

    private void fail() {
        Runnable callback = onError;
        release();
        if (callback != null) {
            callback.run();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        onError = null;
    }
}
