/*
 * Picks the spoken text for an order progress event from the business type and progress code. It
 * prefers wording from the app's VoiceConfig and falls back to the fixed TTSConstant prompts. It
 * also builds a string repeated a set number of times.
 */
package cn.belvivo.driver_common.tts;

import android.support.annotation.NonNull;

import cn.belvivo.driver_common.DTO.VoiceConfig;
import cn.belvivo.driver_common.base.AppConfig;

public class SpeechVoiceUtils {
    /**
     * Progress codes passed as progressCode to switchCanstant, which reacts only to ARRIVALS,
     * START and END.
     */
    public static final int ARRIVALS = 1;
    public static final int START = 2;
    public static final int END = 3;
    public static final int GO = 4;
    public static final int TAKE = 5;
    public static final int SEND = 6;
    public static final int ZYXREACHDESTINATION = 7;

    /**
     * bizType 1 is VIP and 2 is business, and any other type yields an empty string, as does any
     * progress code other than 1 to 3. Example: bizType 2 with progressCode START and no config
     * returns START_BILLING.
     */
    public static String switchCanstant(@NonNull int bizType, @NonNull int progressCode) {
        // Stays empty when no branch matches, so callers receive "" rather than null for
        // unsupported combinations.
        String voice = "";
        VoiceConfig voiceConfig = AppConfig.getVoiceConfig();

        // When no config is loaded, the else branch uses only the fixed TTSConstant texts, giving
        // the same result for both business types.
        if (voiceConfig != null) {
            switch (bizType) {
                case 1: // VIP
                    VoiceConfig.Vip vip = voiceConfig.getVip();
                    // When a VIP section exists, its getter's value is returned as is, with no
                    // per-field fallback to TTSConstant; the fallback applies only when the whole
                    // section is absent.
                    if (vip != null) {
                        if (progressCode == ARRIVALS) {
                            voice = vip.getArriveVoice();
                        } else if (progressCode == START) {
                            voice = vip.getStartVoice();
                        } else if (progressCode == END) {
                            voice = vip.getEndVoice();
                        }
                    } else {
                        if (progressCode == ARRIVALS) {
                            voice = TTSConstant.ARRIVALS;
                        } else if (progressCode == START) {
                            voice = TTSConstant.START_BILLING;
                        } else if (progressCode == END) {
                            voice = TTSConstant.END_BILLING;
                        }
                    }
                    break;
                case 2: // 商务
                    VoiceConfig.Bussiness bussiness = voiceConfig.getBussiness();
                    // Same rule as the VIP branch: a present business section is used without
                    // falling back field by field.
                    if (bussiness != null) {
                        if (progressCode == ARRIVALS) {
                            voice = bussiness.getArriveVoice();
                        } else if (progressCode == START) {
                            voice = bussiness.getStartVoice();
                        } else if (progressCode == END) {
                            voice = bussiness.getEndVoice();
                        }
                    } else {
                        if (progressCode == ARRIVALS) {
                            voice = TTSConstant.ARRIVALS;
                        } else if (progressCode == START) {
                            voice = TTSConstant.START_BILLING;
                        } else if (progressCode == END) {
                            voice = TTSConstant.END_BILLING;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (bizType) {
                case 1: // VIP
                    if (progressCode == ARRIVALS) {
                        voice = TTSConstant.ARRIVALS;
                    } else if (progressCode == START) {
                        voice = TTSConstant.START_BILLING;
                    } else if (progressCode == END) {
                        voice = TTSConstant.END_BILLING;
                    }
                    break;
                case 2: // 商务
                    if (progressCode == ARRIVALS) {
                        voice = TTSConstant.ARRIVALS;
                    } else if (progressCode == START) {
                        voice = TTSConstant.START_BILLING;
                    } else if (progressCode == END) {
                        voice = TTSConstant.END_BILLING;
                    }
                    break;
                default:
                    break;
            }
        }

        return voice;
    }


    /**
     * Appends the string time - 1 times, not time times. For example, "ab" with time 3 gives
     * "abab", and time 1 or less gives an empty string.
     */
    public static String createRepeatString(String string, int time) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < time - 1; i++) {
            sb.append(string);
        }
        return sb.toString();
    }
}
