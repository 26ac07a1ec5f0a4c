/*
 * STAND-IN for Baidu TTS (served by no registry here): only the members the app calls.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE,
    MIX
}
