/*
 * Defines a pluggable speech engine: set it up with a Context, speak or stop text, report whether
 * it is speaking, attach a listener, and release it.
 */
package cn.belvivo.driver_common.tts.base;

import android.content.Context;

public interface SpeakStrategy {

    void init(Context context);

    void speak(String text);

    void stop();

    boolean isSpeaking();

    void setOnTTSListener(TTSListener listener);

    void destroy();
}
