/*
 * Keeps process-wide static state for request encryption: the encryption key, the app code and a
 * switch that turns encryption off. install changes this state only in the app's main process, and
 * only until a non-empty key has been set. encryptSecurityWrap makes a fresh 16-character random
 * key for each call and encrypts that key with EncryptUtil under the stored key. It encrypts the
 * input with AesEncodeWrap under the random key and returns all of these in a CapInfo.
 * decryptSecurityWrap later reads the server's answer with that same random key.
 * updateBase64publicKey can replace the stored key at any time, and fetchPublicKey hands capInfo,
 * host and appcode to CapRequest once all three are set.
 */
package com.belvivo.rxretrofit.security.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.belvivo.rxretrofit.security.AesEncodeWrap;
import com.belvivo.rxretrofit.security.Base64Wrap;
import com.belvivo.rxretrofit.security.EncryptUtil;
import com.belvivo.rxretrofit.security.api.CapRequest;
import com.belvivo.rxretrofit.security.log.CapLog;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;

public class CapComponent {

    private static final String TAG = "CapComponent";

    private static String appcode;
    //公钥
    private static volatile String MD5Key = "YOUR_DEFAULT_KEY";
    /**
     * Starts true and is set to true again by every non-empty key passed to updateBase64publicKey,
     * even one equal to the current key.
     */
    private static boolean isUpdate = true;
    //内部初化标示
    private static volatile boolean isInit = false;

    private static String host;

    private static boolean isCloseCapSecret = false;

    /**
     * fetchPublicKey does nothing while this map is empty.
     */
    private static HashMap<String, String> capInfo = new HashMap<>();

    //禁止外部调用
    private CapComponent() {
        throw new AssertionError("no instance!");
    }

    public static void install(Context context, String key, String appCode) {
        install(context, key, appCode, false);
    }

    public static void install(Context context, String key, String appCode, boolean isCloseCapSecret) {

        // Android names secondary processes after the package with a suffix, so they skip
        // initialisation; an empty name, returned when no running process matches this pid, also
        // skips it.
        if (getCurrentProcessName(context).equals(context.getApplicationContext().getPackageName())) {
            CapLog.i(TAG, "application主进程，CapComponent进行初始化");
            if (!isInit) {

                // isInit only becomes true when a non-empty key arrives, so an install with an
                // empty key still sets appcode and the switch, and a later install can run again.
                if (!TextUtils.isEmpty(key)) {
                    MD5Key = key;
                    isInit = true;
                }

                CapComponent.appcode = appCode;
                CapComponent.isCloseCapSecret = isCloseCapSecret;
            }
        } else {
            CapLog.i(TAG, "不在主进程，不会进行初始化");
        }
    }

    public static String getAppcode() {
        return appcode;
    }

    public static boolean isCloseCapSecret() {
        return isCloseCapSecret;
    }

    static void fetchPublicKey() {
        if (capInfo.size() < 1 || TextUtils.isEmpty(host) || TextUtils.isEmpty(appcode)) {
            return;
        }
        CapRequest.getRsaKey(capInfo, host, appcode);
    }

    public static void updateBase64publicKey(String key) {

        // An empty key is ignored entirely, leaving the stored key and isUpdate untouched.
        if (!TextUtils.isEmpty(key)) {
            if (!MD5Key.equals(key)) {
                MD5Key = key;
                System.out.print("update key:" + key);
            }
            isUpdate = true;
        }

    }

    static boolean isUpdate() {
        return isUpdate;
    }

    static CapInfo encryptSecurityWrap(String input) {
        CapInfo info = null;

        // A null result makes the interceptor send the request unencrypted, so empty input and a
        // missing key both lead there.
        if (TextUtils.isEmpty(input)) {
            CapLog.i(TAG, "加密数据为空或null");
            return info;
        } else if (TextUtils.isEmpty(MD5Key)) {
            return info;
        } else {
            info = new CapInfo();
            info.setInput(input);
        }

        // The caller must keep this key, via CapInfo.getKey, because the encrypted answer can only
        // be decrypted with it.
        String key = getStringRandom(16);
        info.setKey(key);
        try {
            String output = Base64Wrap.encodeToString(EncryptUtil.encrypt(MD5Key, EncryptUtil.getBytes(key)));
            info.setEncryptKey(output);
            CapLog.i(TAG, output);
        } catch (Exception e) {
            CapLog.i(TAG, "rsa加密异常");
            e.printStackTrace();
            // Returns null rather than a half-filled CapInfo, so no result is ever sent without
            // its encrypted key.
            return null;
        }
        info.setResult(AesEncodeWrap.encrypt(input, key));
        return info;
    }

    static String decryptSecurityWrap(String input, String key) {
        String result = null;
        if (TextUtils.isEmpty(input)) {
            CapLog.i(TAG, "解密数据为空或null");
            return result;
        } else if (TextUtils.isEmpty(key)) {
            CapLog.i(TAG, "解密key为空或null");
            return result;
        } else {
            try {
                result = AesEncodeWrap.decrypt(input, key);
            } catch (Exception e) {
                CapLog.i(TAG, "aes解密异常");
                e.printStackTrace();
                // Null from an empty input or key and "" from a failed decryption are both empty
                // to TextUtils.isEmpty, and the interceptor resends the request in either case.
                result = "";
            }
        }
        return result;
    }

    private static String getStringRandom(int length) {
        String val = "";
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < length; i++) {

            // For each position, a coin flip picks a letter or a digit; a letter adds 0–25 to 65
            // or 97, so a base of 97 plus an offset of 2 gives 'c'. The result holds exactly
            // length characters drawn from A–Z, a–z and 0–9.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }

        return val;
    }

    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // If no entry matches the pid, the name stays "".
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * Carries one encryption's plain input, its random key, that key in encrypted form and the
     * encrypted result; getEncryptKey gives "" rather than null.
     */
    public static class CapInfo implements Serializable {
        private String key;
        private String result;
        private String input;
        private String encryptKey;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getInput() {
            return input;
        }

        public void setInput(String input) {
            this.input = input;
        }

        public String getEncryptKey() {
            return encryptKey == null ? "" : encryptKey;
        }

        public void setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
        }
    }
}
