/*
 * Stand-in of the Baidu TTS client's mode, written for this project (see SpeechSynthesizer).
 */
package com.baidu.tts.client;

public enum TtsMode {
	MIX
}
