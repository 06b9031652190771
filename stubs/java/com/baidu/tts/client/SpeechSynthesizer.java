/*
 * Stand-in of the Baidu TTS client's SpeechSynthesizer, written for this project (the SDK is not served
 * by any registry): it hands the text to speak to Android's TextToSpeech in Chinese. The Baidu engine's
 * parameters, app id and keys mean nothing to it. The listener hears onSpeechStart, onSpeechFinish and
 * onError (also when no Chinese voice is to be had); texts given before the engine is ready are spoken
 * once it is.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechSynthesizer {
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
	public static final String PARAM_VOLUME = "volume";
	public static final String PARAM_SPEAKER = "speaker";
	public static final String PARAM_MIX_MODE = "mix_mode";
	public static final String MIX_MODE_DEFAULT = "default";

	private static SpeechSynthesizer instance;

	private Context context;
	private SpeechSynthesizerListener listener;
	private TextToSpeech tts;
	private boolean ready;
	private Integer initStatus;
	private final List<String> pending = new ArrayList<String>();
	private int utterances;

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null)
			instance = new SpeechSynthesizer();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public void setParam(String key, String value) {
	}

	public void setAppId(String appId) {
	}

	public void setApiKey(String apiKey, String secretKey) {
	}

	public synchronized void initTts(TtsMode mode) {
		ready = false;
		initStatus = null;
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				onEngineStatus(status);
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				if (listener != null)
					listener.onSpeechStart(utteranceId);
			}

			@Override
			public void onDone(String utteranceId) {
				if (listener != null)
					listener.onSpeechFinish(utteranceId);
			}

			@Override
			public void onError(String utteranceId) {
				if (listener != null)
					listener.onError(utteranceId, new SpeechError(-1, "语音合成失败"));
			}
		});
		if (initStatus != null)
			onEngineStatus(initStatus);
	}

	public synchronized void speak(String text) {
		if (ready)
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(utterances++));
		else if (initStatus == null)
			pending.add(text); // the engine is still starting; a failed start was reported by onError
	}

	public synchronized void stop() {
		pending.clear();
		if (tts != null)
			tts.stop();
	}

	public synchronized void release() {
		if (tts != null)
			tts.shutdown();
		tts = null;
		ready = false;
		initStatus = null;
		pending.clear();
	}

	/** The engine may report before its constructor returns; initTts then passes the status on. */
	private synchronized void onEngineStatus(int status) {
		initStatus = status;
		if (tts == null || ready)
			return;
		int language = status == TextToSpeech.SUCCESS ? tts.setLanguage(Locale.CHINA) : TextToSpeech.LANG_NOT_SUPPORTED;
		if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
			pending.clear();
			if (listener != null)
				listener.onError(null, new SpeechError(status == TextToSpeech.SUCCESS ? language : status, "没有可用的中文语音引擎"));
			return;
		}
		ready = true;
		for (String text : pending)
			speak(text);
		pending.clear();
	}
}
