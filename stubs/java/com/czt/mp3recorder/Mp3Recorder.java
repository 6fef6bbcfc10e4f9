package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Mp3Recorder of the AndroidMP3Recorder library (served by no registry; the real
 * one reads the microphone and encodes with a native LAME). This one records silence: the output
 * file is created when recording starts and, when it stops, holds valid silent MP3 frames (MPEG-2
 * layer III, 16 kHz mono, 16 kbit/s: 2000 bytes per second) for the time recorded. The time comes
 * from {@link SystemClock#elapsedRealtime()}; when it reaches the maximum duration, recording stops
 * and the listener is told on the main thread.
 */
public class Mp3Recorder {
    /** The meter's full scale; silence always measures 0. */
    private static final int MAX_VOLUME = 2000;
    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_FRAME = 576;
    /** One silent frame: header FF F3 28 C0 (MPEG-2, layer III, no CRC, 16 kbit/s, 16 kHz, mono), zero side info and data. */
    private static final byte[] SILENT_FRAME = new byte[72];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xF3;
        SILENT_FRAME[2] = (byte) 0x28;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private enum State { INITIAL, PREPARED, RECORDING, STOPPED }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable maxDurationCheck = new Runnable() {
        @Override
        public void run() {
            if (state == State.RECORDING) {
                finish(maxDurationSeconds * 1000L);
                if (maxDurationListener != null) {
                    maxDurationListener.onMaxDurationReached();
                }
            }
        }
    };

    private State state = State.INITIAL;
    private String outputFile;
    private int maxDurationSeconds;
    private OnMaxDurationReached maxDurationListener;
    private long startedAt;
    private long recordedMs;

    /** The longest recording, in seconds; 0 or less for no limit. */
    public void setmMaxDuration(int seconds) {
        maxDurationSeconds = seconds;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    public void setOnMaxDurationReachedListener(OnMaxDurationReached listener) {
        maxDurationListener = listener;
    }

    /** Readies the recorder; the output file must be set. */
    public void prepare() {
        if (outputFile == null) {
            throw new IllegalStateException("No output file set");
        }
        state = State.PREPARED;
    }

    /** Drops a recording in progress (its file stays as created) and readies the recorder again. */
    public void reset() {
        mainHandler.removeCallbacks(maxDurationCheck);
        recordedMs = 0;
        state = State.INITIAL;
        prepare();
    }

    /** Starts recording into a new, empty output file. */
    public void startRecording() {
        if (state != State.PREPARED) {
            throw new IllegalStateException("startRecording called in state " + state);
        }
        writeFrames(0);
        recordedMs = 0;
        startedAt = SystemClock.elapsedRealtime();
        state = State.RECORDING;
        if (maxDurationSeconds > 0) {
            mainHandler.postDelayed(maxDurationCheck, maxDurationSeconds * 1000L);
        }
    }

    /** Stops recording and writes the recorded time to the output file; does nothing otherwise. */
    public void stop() {
        if (state == State.RECORDING) {
            finish(SystemClock.elapsedRealtime() - startedAt);
        }
    }

    /** Whole seconds recorded: so far while recording, in all once stopped. */
    public int getDuration() {
        long ms = state == State.RECORDING ? SystemClock.elapsedRealtime() - startedAt : recordedMs;
        if (maxDurationSeconds > 0) {
            ms = Math.min(ms, maxDurationSeconds * 1000L);
        }
        return (int) (ms / 1000);
    }

    /** The current input level, 0 to {@link #getMaxVolume()}: always 0, as only silence is recorded. */
    public int getVolume() {
        return 0;
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    private void finish(long elapsedMs) {
        mainHandler.removeCallbacks(maxDurationCheck);
        if (maxDurationSeconds > 0) {
            elapsedMs = Math.min(elapsedMs, maxDurationSeconds * 1000L);
        }
        recordedMs = Math.max(0, elapsedMs);
        state = State.STOPPED;
        writeFrames((int) Math.ceil(recordedMs * SAMPLE_RATE / (1000.0 * SAMPLES_PER_FRAME)));
    }

    /** Replaces the output file with this many silent frames. */
    private void writeFrames(int frames) {
        File file = new File(outputFile);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] block = new byte[SILENT_FRAME.length * 64];
            for (int i = 0; i < block.length; i += SILENT_FRAME.length) {
                System.arraycopy(SILENT_FRAME, 0, block, i, SILENT_FRAME.length);
            }
            for (int left = frames; left > 0; left -= 64) {
                out.write(block, 0, Math.min(left, 64) * SILENT_FRAME.length);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + outputFile, e);
        }
    }
}
