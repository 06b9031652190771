/*
 * Stand-in of the Baidu TTS client's error, written for this project (see SpeechSynthesizer).
 */
package com.baidu.tts.client;

public class SpeechError {
	public int code;
	public String description;

	SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
