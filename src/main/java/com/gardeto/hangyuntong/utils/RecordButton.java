/*
 * A button that records microphone audio to an AMR file in the voice transfer folder while it is
 * held. startRecording runs on the down event, and finishRecording runs on up (send) or cancel
 * (discard); the two share recorder, recordPath and startTime. A recording is delivered only if it
 * started and stopped cleanly and lasted at least MIN_SECONDS; otherwise its file is deleted, and
 * a toast is shown only on release, not on cancel.
 */
package com.gardeto.hangyuntong.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * 按住说话: 按下时开始录音, 松开时结束, 把录音文件和时长(秒)交给 OnFinishedRecordListener.
 * 不到1秒或录音失败时只提示, 不发送.
 */
public class RecordButton extends Button {
	private static final int MIN_SECONDS = 1;

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, int recordTime);
	}

	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private String recordPath;
	private long startTime;

	public RecordButton(Context context) {
		super(context);
		setText("按住 说话");
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			setText("松开 结束");
			break;
		case MotionEvent.ACTION_UP:
			setText("按住 说话");
			finishRecording(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			setText("按住 说话");
			finishRecording(false);
			break;
		}
		// Consumes every event, so the up event still arrives after the finger leaves the button;
		// moves are ignored.
		return true;
	}

	private void startRecording() {
		new File(Utils.TRANSFER_VOICE_PATH).mkdirs();
		recordPath = Utils.TRANSFER_VOICE_PATH + Utils.getTimeStamp() + ".amr";
		startTime = System.currentTimeMillis();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// After a setup failure recorder is null, which finishRecording treats as no
			// recording.
			recorder.release();
			recorder = null;
		}
	}

	private void finishRecording(boolean send) {
		boolean recorded = recorder != null;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				recorded = false;
			}
			recorder.release();
			recorder = null;
		}
		// Whole seconds, truncated: 1999 ms gives 1 and passes, 999 ms gives 0 and is too short.
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (send && recorded && seconds >= MIN_SECONDS) {
			if (finishedListener != null) {
				finishedListener.onFinishedRecord(recordPath, seconds);
			}
			return;
		}
		new File(recordPath).delete();
		if (send) {
			Utils.showToastShort(getContext(), recorded ? "录音时间太短" : "录音失败");
		}
	}
}
