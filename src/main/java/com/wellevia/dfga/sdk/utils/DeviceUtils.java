/*
 * Collects device, network, storage, memory, locale and time facts for the SDK as static getters,
 * most returning a string. Most getters read one system service, Build field or framework device
 * helper inside a try block. They log any exception and pass the result through getValidData, so a
 * null or empty value becomes Constant.DefaultValue.NULL. The identifier getters delegate to the
 * framework DeviceUtils methods of similar names. getSsid depends on getNetWorkType and
 * getFormalSsid, getMac falls back to getMacFromWifi when isInvalidMac rejects its value, and
 * getTimeZone reads its locale through getLocale.
 */
package com.wellevia.dfga.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.dfga.sdk.manager.PreferencesTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class DeviceUtils {
	
	/**
	 * Returned by getTimeZone when the context is null or the offset cannot be read.
	 */
	private final static String GMT_PLUS_8 = "+8";
	
	/**
	 * Result of getNetWorkType when there is no active network; getSsid compares against it to
	 * skip the Wi‑Fi lookup.
	 */
	private final static String NO_NET = "no";

	public static String getOaid(Context context){
		return com.wellevia.framework.base.device.DeviceUtils.getMiitOAID(context);
	}

	public static String getVaid(Context context){
		return com.wellevia.framework.base.device.DeviceUtils.getMiitVAID(context);
	}

	@Deprecated
	public static String getUniqueId(Context context) {
		// Stays the NULL default if the framework lookup throws; the exception is only logged.
		String uniqueId = Constant.DefaultValue.NULL;
		try {
			uniqueId = com.wellevia.framework.base.device.DeviceUtils.getOldDeviceUUID(context);
		}
		catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(uniqueId);
	}

	public static String getDeviceUUID(Context context) {
		// Unlike getUniqueId, exceptions from this framework call are not caught here.
		return getValidData(com.wellevia.framework.base.device.DeviceUtils.getDeviceUUID_v2(context));
	}

	@Deprecated
	public static String getDeviceId(final Activity context) {
		// Converts to the application context and then calls the same framework lookup as the
		// Context overload.
		return com.wellevia.framework.base.device.DeviceUtils.getDeviceId(context.getApplicationContext());
	}

	public static String getDeviceId(final Context context) {
		return com.wellevia.framework.base.device.DeviceUtils.getDeviceId(context);
	}

	/**
	 * 获取设备IMEI
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		return com.wellevia.framework.base.device.DeviceUtils.getImei(context);
	}
	/**
	 * 获取设备的内存信息
	 *
	 * @param context
	 * @return
	 */
	public static String getSystemTotalMemory(Context context) {
		String iMemory = Constant.DefaultValue.NULL;
		long MemTotal = 0;
		BufferedReader br = null;
		try {
			// From Jelly Bean on, ActivityManager.MemoryInfo.totalMem gives total RAM in bytes;
			// earlier releases read the first line of /proc/meminfo instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ActivityManager am = (ActivityManager) context.getSystemService(
						Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(outInfo);
				MemTotal = outInfo.totalMem;
			} else {

				String path = "/proc/meminfo";
				String firstLine;
				br = new BufferedReader(new FileReader(path));
				if (br != null) {
					String[] arrayOfString;
					firstLine = br.readLine();
					if (!TextUtils.isEmpty(firstLine)) {
						// The first line is split on runs of whitespace and its second token is
						// parsed as an int.
						arrayOfString = firstLine.split("\\s+");
					} else {
						arrayOfString = null;
					}
					if (arrayOfString != null && arrayOfString.length > 1) {
						int initial_memory = Integer.parseInt(arrayOfString[1]);
						MemTotal = initial_memory;
					}
				}
			}
			// Divides by 1024 twice, e.g. totalMem 4294967296 gives "4096"; if neither branch sets
			// MemTotal it stays 0 and the result is "0".
			iMemory = String.valueOf(MemTotal / 1024 / 1024);
		} catch (Exception e) {
			Logger.e(e.toString());
		} finally {
			// The reader is opened only on the older-release path, and it is closed here even when
			// parsing throws.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return getValidData(iMemory);
	}

	/**
	 * @param context
	 * @return
	 */
	public static String getDeviceCarrierCode(Context context) {
		String carrierCode = Constant.DefaultValue.NULL;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getValidData turns an empty operator string into the NULL default.
			carrierCode = telephonyManager.getSimOperator();
		}
		catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(carrierCode);
	}
 public static String getDeviceCarrier(Context context) {
   String carrier = Constant.DefaultValue.NULL;
   try {
     TelephonyManager telephonyManager = (TelephonyManager) context
           .getSystemService(Context.TELEPHONY_SERVICE);
     // Fixed operator codes map to fixed carrier names, with 46000, 46002 and 46007 sharing one
     // name; any other code falls back to the operator name the SIM reports.
     if (telephonyManager.getSimOperator()
           .equals("46000")
           || telephonyManager.getSimOperator()
           .equals("46002")
           || telephonyManager.getSimOperator()
           .equals("46007")) {
       carrier = "中国移动";
     } else if (telephonyManager.getSimOperator()
           .equals("46001")) {
       carrier = "中国联通";
     } else if (telephonyManager.getSimOperator()
           .equals("46003")) {
       carrier = "中国电信";
     } else {
       carrier = telephonyManager.getSimOperatorName();
     }
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return getValidData(carrier);
 }
 /**
 * 获取网络类型
 *
 * */
 @SuppressWarnings("deprecation")
 public static String getNetWorkType(Context context) {
   // An active connection that is neither Wi‑Fi nor a listed mobile subtype keeps this value.
   String netType = NO_NET;
   try {
     ConnectivityManager connMgr = (ConnectivityManager)
           context.getSystemService(Context.CONNECTIVITY_SERVICE);
     NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
     if (null == networkInfo) {
           // Returns directly, without going through getValidData.
           return NO_NET;
     }

     int nType = networkInfo.getType();
     if (nType == ConnectivityManager.TYPE_WIFI) {
       netType = "wifi";
     } else if (nType == ConnectivityManager.TYPE_MOBILE) {
       // For mobile data, the radio subtype selects the 4G, 3G or 2G label.
       int nSubType = networkInfo.getSubtype();
       TelephonyManager mTelephony = (TelephonyManager) context
             .getSystemService(Context.TELEPHONY_SERVICE);
       if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
             && !mTelephony.isNetworkRoaming()) {
         netType = "4G";
       } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
             || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
             || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
             && !mTelephony.isNetworkRoaming()) {
         netType = "3G";
       } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
             || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
             || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
             && !mTelephony.isNetworkRoaming()) {
         netType = "2G";
       }
     }
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return getValidData(netType);
 }

 public static DisplayMetrics getDisplayMetrics(Context context) {
   // Returned even on failure, in which case its fields keep their default values.
   DisplayMetrics outMetrics = new DisplayMetrics();
   try {
     WindowManager windowManager =
           (WindowManager) context
                 .getSystemService(Context.WINDOW_SERVICE);
     windowManager.getDefaultDisplay().getMetrics(outMetrics);

   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return outMetrics;
 }
 /**
 * 手机分辨率
 *
 * */
 public static String getResolution(Context context) {
   String resolution = Constant.DefaultValue.NULL;
   try {
     WindowManager windowManager =
           (WindowManager) context
                 .getSystemService(Context.WINDOW_SERVICE);
     Display display = windowManager.getDefaultDisplay();
     DisplayMetrics displayMetrics = new DisplayMetrics();
     display.getMetrics(displayMetrics);
     // Formatted as width x height in pixels, e.g. "1080x2340".
     resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return getValidData(resolution);
 }

 /**
 * SSID
 *
 * */
 public static String getSsid(Context context) {
   String ssid = Constant.DefaultValue.NULL;
   // Skips the Wi‑Fi query when the context is null or getNetWorkType reports no network,
   // returning the NULL default without calling getFormalSsid.
   if (context == null || TextUtils.equals(getNetWorkType(context), NO_NET)) {
     return ssid;
   }
   try {
     WifiManager wifiManager = (WifiManager) context.getApplicationContext()
           .getSystemService(Context.WIFI_SERVICE);

     if (wifiManager != null) {
       WifiInfo wifiInfo = wifiManager.getConnectionInfo();
       if (wifiInfo != null) {
             ssid = wifiInfo.getSSID();
             // getSSID wraps a UTF‑8 name in double quotes, so "\"Home\"" becomes "Home"; a value
             // of two characters or fewer is left unchanged.
             if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
               ssid = ssid.substring(1, ssid.length() - 1);
             }
       }

     }
   }
   catch (Exception e) {
       // Resets to the default so a partly read value is never returned.
       ssid = Constant.DefaultValue.NULL;
       Logger.e(e.toString());
   }
   // Replaces the platform's unknown-SSID marker with the NULL default.
   return getFormalSsid(ssid);
 }

 /**
 * BSSID
 *
 * */
 public static String getBssid(Context context) {
   String bssid = Constant.DefaultValue.NULL;
   try {
     WifiManager wifiManager = (WifiManager) context.getApplicationContext()
           .getSystemService(Context.WIFI_SERVICE);

     if (wifiManager != null) {
       WifiInfo wifiInfo = wifiManager.getConnectionInfo();
       if (wifiInfo != null) {
         // A null BSSID, which occurs when there is no connection, becomes the NULL default
         // through getValidData.
         bssid = wifiInfo.getBSSID();
       }
     }
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return getValidData(bssid);
 }

 /**
 * 获取Session ID
 *
 * */
 public static String getSessionId(Context context) {
   String sessionId = Constant.DefaultValue.NULL;

   Random rand = new Random();
   try {
     // Hashes the legacy unique id, the current time and a random int with Md5Utils, so each call
     // yields a new id.
     sessionId = Md5Utils.md5(getUniqueId(context) + System.currentTimeMillis()
           + rand.nextInt());
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }

   return getValidData(sessionId);
 }
 /**
 * 应用前台标志ID(唯一)
 *
 * */
 public static String getForegroundId(Context context) {
   String foregroundId = Constant.DefaultValue.NULL;
   try {
     Random rand = new Random();

     // The time and the random int are added as numbers before conversion, e.g. 1000 + 5 gives
     // "1005", whereas getSessionId concatenates its parts.
     foregroundId =  Md5Utils.md5(String.valueOf(System.currentTimeMillis()
           + rand.nextInt()));
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return getValidData(foregroundId);
 }

 /**
 * 获取国家编码
 *
 * */
 public static String getCountry(Context context) {
   String country = Constant.DefaultValue.NULL;
   try {
     // Country code of the context's configuration locale, e.g. "CN"; an empty code is replaced by
     // getValidData.
     country = context.getResources().getConfiguration().locale.getCountry();
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return getValidData(country);
 }
 /**
 * 获取SIM卡运营商代号
 *
 * */
 public static String getSimOperatorCode(Context context) {
   String simOperatorCode = Constant.DefaultValue.NULL;
   try {
     TelephonyManager manager = (TelephonyManager) context
           .getSystemService(Context.TELEPHONY_SERVICE);
     simOperatorCode = manager.getSimOperator();
   }
   catch (Exception e) {
     Logger.e(e.toString());
   }
   return getValidData(simOperatorCode);
 }

 /**
 * 获取语言
 *
 * */
 public static String getLanguage(Context context) {
   // The language comes from the process default locale and the country from the context
   // configuration via getCountry, e.g. "zh-CN"; with a null context only the language, such as
   // "zh", is returned.
   StringBuilder language = new StringBuilder();
   language.append(Locale.getDefault().getLanguage());
   if (context != null) {
     language.append("-");
     language.append(getCountry(context));
   }
   return getValidData(language.toString());
 }

 /**
 * 获取手机号码
 *
 * */
 public static String getPhoneNum() {
   // Always returns the NULL default; no phone number is read.
   return Constant.DefaultValue.NULL;
 }
 /**
  * Shared normaliser: null or empty input becomes Constant.DefaultValue.NULL, and any other value
  * is returned unchanged.
  */
 private static String getValidData(String value) {
   return TextUtils.isEmpty(value) ? Constant.DefaultValue.NULL : value;
 }

 /**
 * 获取Wifi mac地址
 *
 * @param context
 * @return
 */
 public static String getMac(Context context) {
     // Starts as a placeholder that isInvalidMac rejects, so when no wlan0 interface exists the
     // WifiManager fallback is tried.
     String macStr = "02:00:00:00:00:FE";
     try {
         List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
         for (NetworkInterface networkInterface : networkInterfaces) {
             // Only the interface named wlan0 is read; a null hardware address returns the
             // placeholder at once and skips the fallback.
             if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                 byte[] macBytes = networkInterface.getHardwareAddress();
                 if (macBytes == null) {
                     return macStr;
                 }

                 StringBuilder res1 = new StringBuilder();
                 for (byte b : macBytes) {
                     // Each byte becomes two upper-case hex digits plus a colon, and the trailing
                     // colon is then removed, e.g. bytes 1A 2B 3C give "1A:2B:3C".
                     res1.append(String.format("%02X:", b));
                 }
                 if (res1.length() > 0) {
                     res1.deleteCharAt(res1.length() - 1);
                 }
                 macStr = res1.toString();
             }
         }
         // Falls back to WifiManager only when the interface scan produced one of the rejected
         // values.
         if (isInvalidMac(macStr)) {
             macStr = getMacFromWifi(context);
         }
     } catch (Exception ex) {
         ex.printStackTrace();
         Logger.e("get mac failed, maybe forget \"android.permission.INTERNET\"? Error:" + ex.getMessage());
     }
     return getValidData(macStr);
 }

 public static boolean isInvalidMac(String macStr) {
     // Rejects whatever StringUtils.isNULL flags and four fixed 02:00:00:00:00:xx values,
     // including the starting values of getMac and getMacFromWifi.
     return StringUtils.isNULL(macStr) || "02:00:00:00:00:00".equals(macStr)
             || "02:00:00:00:00:FF".equals(macStr) || "02:00:00:00:00:FE".equals(macStr) || "02:00:00:00:00:FD".equals(macStr);
 }

 private static String getMacFromWifi(Context context) {
     Logger.i("get mac from WifiManager");
     // Returned when WifiManager or its connection info is unavailable; getMac returns it as is.
     String mac = "02:00:00:00:00:FD";//获取不了mac
     try {
         WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                 .getSystemService(Context.WIFI_SERVICE);

         if (wifiManager != null) {
             WifiInfo wifiInfo = wifiManager.getConnectionInfo();
             if (wifiInfo != null) {
                 mac = wifiInfo.getMacAddress();
             }
         }
     } catch (Exception ex) {
         ex.printStackTrace();
         Logger.e("getMacFromWifi" + ex.getMessage());
     }
     return mac;
 }
	
	/**
	 * 获取设备生产商
	 *
	 * @return
	 */
	public static String getDeviceType() {
		String data = Constant.DefaultValue.NULL;
		try {
			data = Build.MANUFACTURER;
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(data);
	}

	/**
	 * 获取设备系统版本
	 *
	 * @return
	 */

	public static String getDeviceSys() {
		String data = Constant.DefaultValue.NULL;
		try {
			data = Build.VERSION.RELEASE;
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(data);
	}

	/**
	 * 获取设备型号
	 *
	 * @return
	 */
	public static String getDeviceModel() {
		String data = Constant.DefaultValue.NULL;
		try {
			data = Build.MODEL;
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(data);
	}
	
	/**
	 * 获取设备的adid
	 *
	 * @return
	 */
	public static String getAdId(final Context context, boolean isEncrypted) {
		String data = Constant.DefaultValue.NULL;

		// Stored preferences are read only when isEncrypted is true; otherwise the NULL default is
		// returned without touching them.
		if (isEncrypted) {
			data = PreferencesTools.getAdId(context);
		}

		return getValidData(data);
	}
	
	/**
	 * 获取设备的afid
	 *
	 * @return
	 */
	public static String getAfId(final Context context, boolean isEncrypted) {
		String data = Constant.DefaultValue.NULL;

		if (isEncrypted) {
			// Same rule as getAdId: the preferences are read only when isEncrypted is true.
			data = PreferencesTools.getAfId(context);
		}

		return getValidData(data);
	}

	/**
	 * 获取平台类型 Android
	 *
	 * @return
	 */
	public static String getOSType() {
		String data = Constant.DefaultValue.NULL;
		try {
			// Fixed code "2", returned without getValidData.
			data = String.valueOf(2);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return data;
	}

	public static String getAndroidId(Context context) {
		String data = Constant.DefaultValue.NULL;
		try {
			// Returned as is, so unlike most getters an empty result is not replaced by the NULL
			// default.
			data = com.wellevia.framework.base.device.DeviceUtils.getAndroidId(context);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return data;
	}

    public static String getUdid(Context context, String oaid, String vaid) {
        String udid = Constant.DefaultValue.NULL;
        // Turns the NULL default back into an empty string, so the framework id call gets ""
        // rather than the sentinel for either input.
        if (Constant.DefaultValue.NULL.equals(oaid)) {
            oaid = "";
        }

        if (Constant.DefaultValue.NULL.equals(vaid)) {
            vaid = "";
        }
        try {
            udid = com.wellevia.framework.base.device.DeviceUtils.getDfgaUdid(context, oaid, vaid);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return udid;
    }

	@Deprecated
	public static String getIdfa() {
		return Constant.DefaultValue.NULL;
	}

	@Deprecated
	public static String getVendorId() {
		return Constant.DefaultValue.NULL;
	}

	public static String getIp() {
		String ipv4 = Constant.DefaultValue.NULL;
		try {
			Enumeration<NetworkInterface> en =
					NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface interf = en.nextElement();
				// Scans only interfaces named wlan0 or eth0 and skips loopback and link-local
				// addresses. The first IPv4 match returns at once; if only IPv6 addresses qualify,
				// the last one seen is returned.
				if (interf.getDisplayName().equals("wlan0") || interf.getDisplayName().equals("eth0")) {
					Enumeration<InetAddress> enumIpAddr = interf.getInetAddresses();
					while (enumIpAddr.hasMoreElements()) {
						InetAddress address = enumIpAddr.nextElement();
						boolean d1 = address instanceof Inet4Address;
						boolean d2 = address instanceof Inet6Address;
						Logger.d("isIPv4 = "+d1+", isIPv6 = "+d2);
						Logger.d("HostAddress = "+address.getHostAddress());
						Logger.d("isLinkLocalAddress = "+address.isLinkLocalAddress());
						Logger.d("isLoopbackAddress = "+address.isLoopbackAddress());
						if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
							ipv4 =  address.getHostAddress();
							if (d1){
								return ipv4;
							}
						}
					}
				}

			}
		} catch (SocketException ex) {
			Logger.e(ex.toString());
		}
		Logger.e("ip = "+ipv4);
		return getValidData(ipv4);
	}

	public static String getFormalSsid(String ssid) {
		// Compared in lower case, so "<UNKNOWN SSID>" is also mapped to the NULL default.
		if (TextUtils.equals("<unknown ssid>", ssid.toLowerCase())) {
			ssid = Constant.DefaultValue.NULL;
		}
		return ssid;
	}

	public static String getDisk() {
		String sdcardSize = Constant.DefaultValue.NULL;
		try {
			String status = Environment.getExternalStorageState();
			// Returns the NULL default when external storage is not mounted.
			if (!Environment.MEDIA_MOUNTED.equals(status)) {
				return sdcardSize;
			}
			File sdDir = Environment.getExternalStorageDirectory();//取得sdcard文件路径
			StatFs statFs = new StatFs(sdDir.getPath());
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getBlockCount();
			// Total size is block size times block count divided by 1024 twice, e.g. 4096 ×
			// 2621440 gives "10240".
			sdcardSize = String.valueOf(blockSize * blockCount / 1024 / 1024);
		} catch (Exception e) {
			Logger.e(e.toString());
		}

		return getValidData(sdcardSize);
	}

	public static String getAvailableDisk() {
		String availableSize = Constant.DefaultValue.NULL;
		try {
			long availableLocalMemory = com.wellevia.framework.base.device.DeviceUtils.getFreeAppDataStorage();
			// The framework value is divided by 1024 twice; getTotalMemory and getAvailableMemory
			// apply the same scaling.
			availableSize = String.valueOf(availableLocalMemory / 1024 / 1024);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(availableSize);
	}

	public static String getTotalMemory(Context context) {
		String totalSize = Constant.DefaultValue.NULL;
		try {
			long totalLocalMemory = com.wellevia.framework.base.device.DeviceUtils.getSystemTotalMemory(context);
			totalSize = String.valueOf(totalLocalMemory / 1024 / 1024);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(totalSize);
	}

	public static String getAvailableMemory(Context context) {
		String availableSize = Constant.DefaultValue.NULL;
		try {
			long availableLocalMemory = com.wellevia.framework.base.device.DeviceUtils.getSystemAvailableMemory(context);
			availableSize = String.valueOf(availableLocalMemory / 1024 / 1024);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(availableSize);
	}

	public static String getTotalNativeHeap() {
		String totalNativeHeap = Constant.DefaultValue.NULL;
		try {
			long heapSize = Debug.getNativeHeapSize();
			// Debug reports bytes, so dividing by 1024 once gives kilobytes, e.g. 8388608 gives
			// "8192".
			totalNativeHeap = String.valueOf(heapSize / 1024);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(totalNativeHeap);
	}

	public static String getAvailableNativeHeap() {
		String freeNativeHeap = Constant.DefaultValue.NULL;
		try {
			long heapFreeSize = Debug.getNativeHeapFreeSize();
			// Scaled to kilobytes in the same way as getTotalNativeHeap.
			freeNativeHeap = String.valueOf(heapFreeSize / 1024);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(freeNativeHeap);
	}

	public static String getMainBoard() {
		String board = Constant.DefaultValue.NULL;
		try {
			board = Build.BOARD;
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return getValidData(board);
	}

	public static long getDeviceTime(){
		return Calendar.getInstance().getTimeInMillis();
	}
	
	public static String getCurrentFormatTime(){
		return getCurrentFormatTime("yyyy-MM-dd HH:mm:ss.SSS");
	}
	
	public static String getCurrentFormatTime(String formatString){
		// Builds a new SimpleDateFormat on each call instead of sharing one; Locale.US keeps
		// digits and symbols the same whatever the device locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.US);
		return simpleDateFormat.format(new Date());
	}

	public static String getTimeZone(Context context) {
		if (context == null) {
			return GMT_PLUS_8;
		}
		final String method = "getTimeZone: ";
		try {
			Locale locale = getLocale(context);
			Calendar calendar = Calendar.getInstance(locale);
			if (calendar != null) {
				// Whole hours of the raw offset by integer division, ignoring daylight saving. For
				// example, 28800000 gives "+8", -18000000 gives "-5", 19800000 gives "+5" and 0
				// gives "0".
				int timeZoneInt = calendar.getTimeZone().getRawOffset() / 3600000;
				if (timeZoneInt > 0) {
					return "+" + timeZoneInt;
				} else {
					return timeZoneInt + "";
				}
			}
		}catch (Throwable e){
			Logger.e(method + "error in getTimeZone", e);
		}

		// Reached after any Throwable, which falls back to GMT_PLUS_8.
		return GMT_PLUS_8;
	}

	private static Locale getLocale(Context context) {
		Locale locale = null;
		if(context == null) {
			return Locale.getDefault();
		}
		try {
			Configuration config = new Configuration();
			config.setToDefaults();
			// Fills config from the system settings; if that throws or leaves the locale null, the
			// process default locale is used.
			Settings.System.getConfiguration(context.getContentResolver(), config);
			locale = config.locale;
		} catch (Throwable e) {
			Logger.e("getLocale: fail to read user config locale",e);

		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	/**
	 * 获取设备品牌
	 *
	 * @return
	 */
 	public static String getDeviceName() {
		String data = Constant.DefaultValue.NULL;
		try {
			data = android.os.Build.BRAND;
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		// Returned without getValidData.
		return data;
	}

	public static List<String> getDeviceName(Context context) {
		List<String> deviceNames = new ArrayList<>();
		// Each settings entry is added only when non-empty, so the same name can appear more than
		// once and an empty list means none was set.
		if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"))) {
			deviceNames.add(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
		}

		// Settings.Global exists from Jelly Bean MR1, so this key is skipped on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& !TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), "device_name"))) {
			deviceNames.add(Settings.Global.getString(context.getContentResolver(), "device_name"));
		}

		if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "bluetooth_name"))) {
			deviceNames.add(Settings.System.getString(context.getContentResolver(), "bluetooth_name"));
		}

		if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "device_name"))) {
			deviceNames.add(Settings.System.getString(context.getContentResolver(), "device_name"));
		}

		if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"))) {
			deviceNames.add(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"));
		}
		return deviceNames;
	}

	public static String getDeviceUserName(Context context) {
		// Reads only the Secure bluetooth_name entry, with the NULL default when it is empty.
		String deviceNames = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
		if (TextUtils.isEmpty(deviceNames)) {
			deviceNames = Constant.DefaultValue.NULL;
		}
		return deviceNames;
	}
}
