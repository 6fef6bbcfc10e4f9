/*
 * Turns a button into a press-and-hold MP3 recorder. Pressing starts recording to the path given
 * by setSavePath and shows a dialog. Dragging above the button's top edge switches the dialog to a
 * release-to-cancel prompt. Lifting either delivers the file to the RecordEventListener or deletes
 * it. While recording, a background thread samples the recorder's volume every 200 ms and posts a
 * level from 0 to 5 to a Handler, which swaps the dialog's volume image. The recorder and that
 * thread are shared state that stopRecording tears down and nulls, and finishRecord and
 * cancelRecord act only while the recorder is still set.
 */
package com.dalbevex.fanscircle.chats.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.Mp3Recorder;
import com.czt.mp3recorder.OnMaxDurationReached;
import com.dalbevex.fanscircle.R;

import java.io.File;

public class RecordButton extends Button {

    /**
     * Indexed by the volume level 0 to 5 posted by ObtainDecibelThread, so six entries cover every
     * clamped level.
     */
    private final static int[] recordImageIds = new int[]{
            R.drawable.chat_icon_voice0, R.drawable.chat_icon_voice1,
            R.drawable.chat_icon_voice2, R.drawable.chat_icon_voice3,
            R.drawable.chat_icon_voice4, R.drawable.chat_icon_voice5,
    };
    /**
     * Values of status. SLIDE_UP_TO_CANCEL is the default set each time the dialog is prepared,
     * and RELEASE_TO_CANCEL makes ACTION_UP cancel instead of finish.
     */
    public static final int SLIDE_UP_TO_CANCEL = 0;
    public static final int RELEASE_TO_CANCEL = 1;
    /**
     * Compared as milliseconds against duration * 1000 in finishRecord.
     */
    private static final int MIN_INTERVAL_TIME = 1000;
    public static final int BACK_IDLE = R.drawable.ic_audio_recorder_n;
    public static final int BACK_RECORDING = R.drawable.ic_audio_recorder_p;

    private ImageView imageView;
    /**
     * While this is null, onTouchEvent returns false and the button ignores touches, so nothing is
     * recorded.
     */
    private String outputPath = null;
    private TextView textView;
    private Dialog recordIndicator;
    private Handler volumeHandler;
    /**
     * Tracks the dialog's current prompt; it is rewritten on every ACTION_MOVE and read on
     * ACTION_UP.
     */
    private int status;
    private View view;
    private ObtainDecibelThread thread;
    private RecordEventListener recordEventListener;
    private Mp3Recorder recorder;
    /**
     * Read from the recorder just before it is stopped, and passed on as secs to onFinishedRecord.
     */
    private int duration;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置音频文件保存路径,如果为NULL，外面不能录音
     *
     * @param path
     */
    public void setSavePath(String path) {
        this.outputPath = path;
    }

    /**
     * 录音状态监听
     *
     * @param recordEventListener
     */
    public void setRecordEventListener(RecordEventListener recordEventListener) {
        this.recordEventListener = recordEventListener;
    }

    /**
     * 初始化
     */
    private void init() {

        // The no-argument Handler binds to the Looper of the thread constructing the view, so
        // volume messages sent from the polling thread are handled there.
        volumeHandler = new ShowVolumeHandler();
        // Bounds must be set by hand because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws with the drawable's existing bounds; the icon goes below the text.
        Drawable drawable = getResources().getDrawable(BACK_IDLE);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(null, null, null, drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event while a path is set keeps the MOVE and UP events of the
        // same gesture coming to this view.
        if (outputPath != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Y is relative to the button's top, so a negative value means the finger is
                    // above the button; moving back down restores the slide-up prompt.
                    if (event.getY() < 0) {
                        status = RELEASE_TO_CANCEL;
                    } else {
                        status = SLIDE_UP_TO_CANCEL;
                    }
                    setTextViewByStatus();
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (status == RELEASE_TO_CANCEL) {
                        cancelRecord();
                    } else {
                        finishRecord();
                    }
                    break;
                // A gesture taken over by a parent or the system is handled like a cancel,
                // deleting the partial file.
                case MotionEvent.ACTION_CANCEL:
                    cancelRecord();
                    break;
                default:
            }
            return true;
        }
        return false;
    }

    public int getColor(int color) {
        return getContext().getResources().getColor(color);
    }

    private void setTextViewByStatus() {
        if (status == SLIDE_UP_TO_CANCEL) {
            textView.setTextColor(getColor(R.color.chat_common_white));
            textView.setText(R.string.chat_record_button_slideUpToCancel);
        } else if (status == RELEASE_TO_CANCEL) {
            textView.setTextColor(getColor(R.color.chat_record_btn_red));
            textView.setText(R.string.chat_record_button_releaseToCancel);
        }
    }

    private void startRecord() {
        // The dialog and its views must exist before startRecording's thread begins posting volume
        // levels that update imageView.
        initRecordDialog();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_audio_recorder_p);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(null, null, null, drawable);
        startRecording();
        recordIndicator.show();
    }

    private void initRecordDialog() {
        // Built once and reused; status is reset on every call so each press starts with the
        // slide-up prompt.
        if (recordIndicator == null) {
            recordIndicator = new Dialog(getContext(), R.style.chat_record_button_toast_dialog_style);
            view = inflate(getContext(), R.layout.chat_record_layout, null);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);
            recordIndicator.setContentView(view,
                    new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Any dismissal stops the recorder and the polling thread, including one not caused by
            // this button.
            recordIndicator.setOnDismissListener(onDismiss);
            WindowManager.LayoutParams lp = recordIndicator.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
        }
        status = SLIDE_UP_TO_CANCEL;
        setTextViewByStatus();
    }

    private void removeFile() {
        File file = new File(outputPath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void finishRecord() {
        // After a dismissal from elsewhere, stopRecording has already nulled the recorder, so a
        // later release does nothing here.
        if (recorder != null) {
            // Must be read before stopRecording, which nulls the recorder.
            duration = recorder.getDuration();
            stopRecording();
            // The dismissal fires onDismiss, whose stopRecording finds thread and recorder already
            // null and does nothing.
            recordIndicator.dismiss();
            Drawable drawable = getResources().getDrawable(BACK_IDLE);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setCompoundDrawables(null, null, null, drawable);
            // With MIN_INTERVAL_TIME at 1000 this rejects only a duration below 1: a reported 0
            // gives 0 < 1000 and the file is removed, while 1 gives 1000, which passes.
            if (duration * 1000 < MIN_INTERVAL_TIME) {
                Toast.makeText(getContext(),
                        getContext().getString(R.string.chat_record_button_pleaseSayMore),
                        Toast.LENGTH_SHORT).show();
                removeFile();
            } else if (recordEventListener != null) {
                recordEventListener.onFinishedRecord(outputPath, duration);
            }
        }
    }

    private void cancelRecord() {
        if (recorder != null) {
            stopRecording();
            Drawable drawable = getResources().getDrawable(BACK_IDLE);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setCompoundDrawables(null, null, null, drawable);
            recordIndicator.dismiss();
            Toast.makeText(getContext(), getContext().getString(R.string.chat_cancelRecord),
                    Toast.LENGTH_SHORT).show();
            removeFile();
        }
    }

    /**
     * onStartRecord fires after the recorder has started and the polling thread is running.
     * onFinishedRecord fires only for recordings that pass the length check, with the saved file
     * path.
     */
    public interface RecordEventListener {
        public void onStartRecord();

        public void onFinishedRecord(String audioPath, int secs);
    }

    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };

    private void startRecording() {
        // A fresh recorder gets a cap of 60, the output path and a listener that finishes the
        // recording when the cap is hit. A recorder still held from an earlier press is instead
        // reset and pointed at the current path.
        if (recorder == null) {
            recorder = new Mp3Recorder();
            recorder.setmMaxDuration(60);
            recorder.setOutputFile(outputPath);
            recorder.setOnMaxDurationReachedListener(new OnMaxDurationReached() {
                @Override
                public void onMaxDurationReached() {
                    finishRecord();
                    Toast.makeText(getContext(), "最多录制60秒", Toast.LENGTH_SHORT).show();
                }
            });
            recorder.prepare();
        } else {
            recorder.reset();
            recorder.setOutputFile(outputPath);
        }
        recorder.startRecording();
        // Each recording gets a new polling thread, which stopRecording ends through exit.
        thread = new ObtainDecibelThread();
        thread.start();
        if (recordEventListener != null) {
            recordEventListener.onStartRecord();
        }
    }

    private void stopRecording() {
        if (thread != null) {
            thread.exit();
            thread = null;
        }
        if (recorder != null) {
            // Errors from stop are swallowed, and finally nulls the recorder whether or not stop
            // succeeded, so the next press builds a new one.
            try {
                recorder.stop();
            } catch (Exception e) {

            } finally {
                recorder = null;
            }
        }
    }

    class ShowVolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the level 0 to 5 clamped in ObtainDecibelThread.
            imageView.setImageResource(recordImageIds[msg.what]);
        }
    }

    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile so exit, called from another thread, is seen by the loop without locking.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // An interrupt only cuts the wait short; the checks below decide whether the
                    // loop ends.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Re-checked after the sleep because recording may have stopped meanwhile. Read
                // once, as the UI thread may drop the recorder at any time.
                Mp3Recorder current = recorder;
                if (current == null || !running) {
                    break;
                }
                // Scales the current volume into 0 to 5: a volume of 60 against a max of 100 gives
                // 3.0, truncated to 3, which shows chat_icon_voice3. The clamps keep the index
                // within recordImageIds.
                int vuSize = (int) (5.0F * current.getVolume() / current.getMaxVolume());
                if (vuSize < 0) {
                    vuSize = 0;
                }
                if (vuSize > 5) {
                    vuSize = 5;
                }
                volumeHandler.sendEmptyMessage(vuSize);
            }
        }
    }
}
