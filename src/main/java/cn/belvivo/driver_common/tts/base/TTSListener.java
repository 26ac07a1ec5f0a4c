/*
 * Per-utterance callbacks that a speech engine raises when synthesis ends, playback starts,
 * progress changes, playback finishes, or an error occurs.
 */
package cn.belvivo.driver_common.tts.base;

public interface TTSListener {

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int i);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId);
}
