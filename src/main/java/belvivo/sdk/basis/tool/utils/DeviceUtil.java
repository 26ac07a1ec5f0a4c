/*
 * Gathers device and environment details for an Android app: screen size captured at init, the
 * install channel read from the APK's own entry names, MAC address, network generation, SIM and
 * network operator, and several identifiers. The deviceId, androidId and randomId values are kept
 * in two places, a private SharedPreferences file and a JSON file on external storage, and getData
 * reconciles them so a value present in only one place is copied to the other. init should run
 * first, because it stores the application context in CommonUtil and opens the preferences that
 * getDataFromSP uses directly.
 */
package belvivo.sdk.basis.tool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import belvivo.sdk.log.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备操作工具类
 */
@SuppressWarnings("all")
public class DeviceUtil {
    public static final String TAG = "DeviceUtil";
    /**
     * Preferences file shared by init, getDataFromSP and saveData2SP; only saveData2SP reopens it
     * when init has not run yet.
     */
    private static SharedPreferences sp;
    private static final String SP_DEVICE_INFO = "SP_DEVICE_INFO";
    private static final String FILE_NAME = ".device";//统一设备标示文件名称
    public static final String KEY_CHANNEL = "KEY_CHANNEL";//渠道名称的存储
    public static final String MAC_ADDRESS_DEFAULT_1 = "02:00:00:00:00:00";
    public static final String MAC_ADDRESS_DEFAULT_2 = "02:00:00:00:00:02";
    private static int height;
    private static int width;
    /**
     * Guard so init acts once per process; later calls, even with another context, change nothing.
     */
    private static boolean isInited = false;

	/**
	 * 操作员运营商枚举类
	 */
	public enum OperatorEnum {
		Unicom("China Unicom"),
		CMCC("China Mobile"),
		Telecom("China Telecom"),
		Railcom("China Railcom"),
		Unknown("unknown");

        /**
         * Readable operator label returned by getKey; the enum constant itself is what callers
         * compare.
         */
        private String key;

		OperatorEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
	}

    /**
     * Switches to the application context so no Activity is kept, then caches the pixel size as it
     * is at this moment; later rotation is not reflected in getWidth/getHeight.
     */
    public static void init(Context context) {
        if (!isInited) {
            isInited = true;
            Context appContext = context.getApplicationContext();
            CommonUtil.setContext(appContext);
            DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            sp = appContext.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
            DeviceUtil.height = dm.heightPixels;
            DeviceUtil.width = dm.widthPixels;
        }
    }

    /**
     * Returns the cached channel from preferences; otherwise scans the installed APK's zip entries
     * for the first name containing the marker prefix and keeps its last underscore-separated
     * piece. For example an entry name ending in the marker followed by "store1" splits on '_'
     * into at least three parts and yields "store1".
     */
    public static String getChannelName() {
        SharedPreferences sp = CommonUtil.getContext().getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        String channel = sp.getString(KEY_CHANNEL, null);
        if (TextUtils.isEmpty(channel)) {
            ApplicationInfo appinfo = CommonUtil.getContext().getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            String ret = "";
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    System.out.println(entryName);
                    if (entryName.contains("caocaozhuanche_channel_")) {
                        ret = entryName;
                        break;
                    }
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no matching entry ret stays "", which splits into a single element, so the
            // fixed default is stored; a name with fewer than three parts gets the default too.
            // Either way the result is committed, so the APK is scanned at most once per install.
            String[] split = ret.split("_");
            if (split == null || split.length < 3) {
                sp.edit().putString(KEY_CHANNEL, "caocaoguanwang").commit();
                channel = "caocaoguanwang";
            } else {
                sp.edit().putString(KEY_CHANNEL, split[split.length - 1]).commit();
                channel = split[split.length - 1];
            }
        }
        return channel;
    }


    /**
     * Both sizes stay 0 until init has run.
     */
    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * 获取MAC地址（先通过常规方法获取，如果常规方法获取异常, 则尝试通过shell脚本形式来获取）
     * @return
     */
    public static String getMacAddress() {
        // The shell lookup is tried only when the general result is empty or one of the two
        // placeholder addresses; if the shell also yields nothing, the general (possibly
        // placeholder) value is returned.
        String macAddress_1 = MacAddressUtil.getMacAddressGeneral();
        String macAddressShell;
        if (TextUtils.isEmpty(macAddress_1) || macIsDefault(macAddress_1)) {
            macAddressShell = MacAddressUtil.getMacAddressShell();
            if (!TextUtils.isEmpty(macAddressShell)) {
                return macAddressShell;
            }
        }
        return macAddress_1;
    }

	/**
	 * Returns "" when there is no context, no connected network, a type other than Wi-Fi or
	 * mobile, or any exception; otherwise "WIFI", or for mobile a generation derived from the
	 * subtype. Example: a mobile connection with subtype HSPA falls into the second case group and
	 * gives "3G".
	 */
	public static String getNetworkType() {
		if (CommonUtil.getContext() == null) {
			return "";
		}
		String netType = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) CommonUtil.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				return netType;
			}
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";
			}
			else if (nType == ConnectivityManager.TYPE_MOBILE) {
				String name = networkInfo.getSubtypeName();
				int type = networkInfo.getSubtype();
				switch (type) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						netType = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						netType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						netType = "4G";
						break;
					default:

						// Unlisted subtypes are judged by their name, compared case-insensitively
						// with three 3G names; any other name is returned unchanged, so the result
						// is not limited to the fixed labels.
						if (name.equalsIgnoreCase("TD-SCDMA")
								|| name.equalsIgnoreCase("WCDMA")
								|| name.equalsIgnoreCase("CDMA2000")) {
							netType = "3G";
						} else {
							netType = name;
						}
						break;
				}
			}
		} catch (Exception e) {
		}
		return netType;
	}

    /**
     * 生成不变的RandomId
     * @return
     */
    public static String getRandomId() {
        // The UUID is created once and written to both stores, so it survives clearing either
        // store alone, since getData copies it back from the other.
        String randomId = getData(Type.randomId);
        if (TextUtils.isEmpty(randomId)) {
            randomId = UUID.randomUUID().toString();
            saveData(Type.randomId, randomId);
        }
        return randomId;
    }

    /**
     * 获取设备的android id
     * @return
     */
    public static String getAndroidId() {
        String androidId = getData(Type.androidId);
        if (TextUtils.isEmpty(androidId)) {
            try {
                // Only a non-empty value is saved; an empty or failed read is returned as is and
                // the lookup is repeated on the next call.
                androidId = Settings.Secure.getString(CommonUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(androidId)) {
                saveData(Type.androidId, androidId);
            }
        }
        return androidId;
    }


    /**
     *  @Description : 获取设备IMEI号
     *
     */
    @Deprecated
    public static String getIMEI() {
        // Reads the telephony identifier on every call with no caching; if the call throws, for
        // example without permission, "" is returned.
        String imeiStr = "";
        try {
            TelephonyManager tm = (TelephonyManager) CommonUtil.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imeiStr = tm.getDeviceId();
        } catch (Exception e) {
               e.printStackTrace();
        }
        // 获取imei号
        return imeiStr;
    }


	public static final String IMEI_1 = "device_imei_1";

    public static final String IMEI_2 = "device_imei_2";

    /**
     * Keys are added only for non-empty values, so the map may hold zero, one or both entries.
     */
    public static Map<String, String> getIMEIMap() {
        Map<String, String> map = new HashMap<>();
        String imei1 = ImeiUtil.getImei1(CommonUtil.getContext());
        String imei2 = ImeiUtil.getImei2(CommonUtil.getContext());
        if (!TextUtils.isEmpty(imei1)) {
            map.put(IMEI_1, imei1);
        }
        if (!TextUtils.isEmpty(imei2)) {
            map.put(IMEI_2, imei2);
        }
        return map;
    }

    public static String getIMEI_1() {
        return ImeiUtil.getImei1(CommonUtil.getContext());
    }

    public static String getIMEI_2() {
        return ImeiUtil.getImei2(CommonUtil.getContext());
    }


	/**
	 * @Description : 获取设备的deviceID，优先使用已保存的id，都为空时返回默认值
	 */
	public static String getDeviceId() {
        // A stored value wins; otherwise the telephony identifier is read and saved. When that is
        // empty the fixed fallback string is returned but not saved, so later calls try the
        // telephony service again.
        String devicieId = getData(Type.deviceId);
        if (TextUtils.isEmpty(devicieId)) {
            try {
                TelephonyManager tm = (TelephonyManager) CommonUtil.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                devicieId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(devicieId)) {
                saveData(Type.deviceId, devicieId);
            } else {
                devicieId = "android_device_id_is_null";
            }
        }
        return devicieId;
    }


	/**
	 * @Description : 获取设备的运营商信息
	 *
	 */
	public static OperatorEnum getInternetSimOperator() {
		// getSimOperator gives the MCC+MNC of the SIM card, as opposed to the registered network
		// used by getCallSimOperator.
		TelephonyManager manager = (TelephonyManager) CommonUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = manager.getSimOperator();
		L.i(TAG,"getInternetSimOperator() -> " + simOperator);
		return mccMnc2Operator(simOperator);
	}


	/**
	 * @Description : 获取设备的网络请求的运营商
	 */
	public static OperatorEnum getCallSimOperator() {
		TelephonyManager manager = (TelephonyManager) CommonUtil
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Code of the network the phone is currently registered on, which can differ from the
		// SIM's own code, for example while roaming.
		String callOperator = manager.getNetworkOperator();
		L.i(TAG, "getCallSimOperator（） -> " + callOperator);
		return mccMnc2Operator(callOperator);
	}


    /**
     * 存储数据到SP和外部存储中
     * @param type
     * @param data
     */
    private static void saveData(Type type, String data) {
        // Empty data is ignored, so neither store ever receives a blank entry.
        if (!TextUtils.isEmpty(data)) {
            saveData2SP(type, data);
            saveData2OutSideMemory(type, data);
        }
    }

    private static void saveData2OutSideMemory(Type type, String data) {
        // Read-modify-write of one JSON object holding every Type key. If the directory cannot be
        // created nothing is written; content that does not parse is replaced by a fresh object,
        // dropping any keys it held.
        File parent = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/caocao/device");
        boolean mkResult = true;
        if (!parent.exists()) {
            mkResult = parent.mkdirs();
        }
        if (!mkResult) {
            return;
        }
        try {
            File file = new File(parent, FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedReader bfd = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String temp;
            while ((temp = bfd.readLine()) != null) {
                sb.append(temp);
            }
            bfd.close();
            JSONObject oldJsonObject;
            if (sb.length() == 0) {
                oldJsonObject = new JSONObject();
            } else {
                try {
                    oldJsonObject = new JSONObject(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    oldJsonObject = new JSONObject();
                }
            }
            // Replaces any earlier value under this key while keeping the other keys read from the
            // file.
            oldJsonObject.put(type.getKey(), data);
            // append is false, so the whole file is rewritten with the merged object.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
            try {
                writer.write(oldJsonObject.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void saveData2SP(Type type, String data) {
        if (sp == null) {
            sp = CommonUtil.getContext().getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, so the value is on disk before this returns.
        sp.edit().putString(type.getKey(), data).commit();
    }


    /**
     * Trace: preferences "a" and file empty gives dataOut "a", saved to both, returning "a".
     * Preferences empty and file "b" saves "b" to both and returns "b". Both filled with different
     * values means no sync and the file value is returned. Both empty returns the preferences
     * result, null or "".
     */
    private static String getData(Type type) {
        String dataSp = getDataFromSP(type);
        String dataOut = getDataFromOutSideMemory(type);
        if ((TextUtils.isEmpty(dataSp) && TextUtils.isEmpty(dataOut)) || (!TextUtils.isEmpty(dataSp) && !TextUtils.isEmpty(dataOut))) {
            //两处都为空或两处都有值时无需同步
        } else {
            if (TextUtils.isEmpty(dataOut)) {
                dataOut = dataSp;
            }
            saveData(type, dataOut);
        }
        // The external file wins whenever it has a value, so an identifier kept outside the app's
        // private storage takes precedence.
        if (!TextUtils.isEmpty(dataOut)) {
            dataSp = dataOut;
        }
        return dataSp;
    }

    /**
     * Returns null when the file is missing or empty, and when the key is absent, since getString
     * then throws a JSONException that is caught here.
     */
    private static String getDataFromOutSideMemory(Type type) {
        String outData = null;
        File parent = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/caocao/device");
        File file = new File(parent, FILE_NAME);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            BufferedReader bfd = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String temp;
            while ((temp = bfd.readLine()) != null) {
                sb.append(temp);
            }
            bfd.close();
            if (sb.length() == 0) {
                return null;
            }
            JSONObject oldJsonObject = new JSONObject(sb.toString());
            outData = oldJsonObject.getString(type.getKey());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            L.e("MobileInfoUtils", "JsonObj No value for imei");
        }
        return outData;
    }

    private static String getDataFromSP(Type type) {
        return sp.getString(type.getKey(), null);
    }

	/**
	 * Compares against the same two placeholder values held in the MAC_ADDRESS_DEFAULT constants.
	 */
	private static boolean macIsDefault(@NonNull String macAddr) {
		if (TextUtils.equals("02:00:00:00:00:00", macAddr) ||
				TextUtils.equals("02:00:00:00:00:02", macAddr)) {
			return true;
		}
		return false;
	}

	/**
	 * MNC，Mobile Network Code 移动网络号码
	 * @param mccMnc mobile country code+Mobile Network Code
	 * @return
	 */
	private static OperatorEnum mccMnc2Operator(String mccMnc) {
		// Exact string matches on the five-digit MCC+MNC code; null, an empty string or any
		// unlisted code gives Unknown.
		if (TextUtils.equals(mccMnc, "46001") || TextUtils.equals(mccMnc, "46006") || TextUtils.equals(mccMnc, "46009")) {
			return OperatorEnum.Unicom;//中国联通
		}
		else if (TextUtils.equals(mccMnc, "46000") || TextUtils.equals(mccMnc, "46002")
				|| TextUtils.equals(mccMnc, "46004") || TextUtils.equals(mccMnc, "46007")) {
			return OperatorEnum.CMCC;//中国移动
		}
		else if (TextUtils.equals(mccMnc, "46003") || TextUtils.equals(mccMnc, "46005") || TextUtils.equals(mccMnc, "46011")) {
			return OperatorEnum.Telecom;//中国电信
		}
		else if (TextUtils.equals(mccMnc, "46020")) {
			return OperatorEnum.Railcom;//中国铁通
		}
		else {
			return OperatorEnum.Unknown;// 未知运营商
		}
	}

    /**
     * Each key serves both as the SharedPreferences key and as the JSON field name in the external
     * file, so renaming one detaches values already stored under the old name.
     */
    public enum Type {
        deviceId("deviceId"),
		androidId("androidId"),
		imei("imei"),
        randomId("randomId");

        private String key;

        Type(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
