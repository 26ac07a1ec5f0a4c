/*
 * STAND-IN for Baidu TTS (served by no registry here): an engine error, its code and description.
 */
package com.baidu.tts.client;

public class SpeechError {

    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
