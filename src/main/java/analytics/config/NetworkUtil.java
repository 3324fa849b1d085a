/*
 * Classifies the current connection as an integer code: 0 not connected; 1 unknown, disabled or
 * without permission; 2 to 5 for mobile generations; 9 for Wi-Fi. getNetworkStatus is the fuller
 * path: it checks the gate and ACCESS_NETWORK_STATE, asks isNetworkConnected and then
 * isWifiConnected, and only for other links calls resolveNetworkGeneration. getNetworkState
 * instead uses per-type NetworkInfo and the narrower mapping in getMobileNetworkType.
 * isNetworkAvailable turns the status into a yes or no using the weak-network setting from init
 * params.
 */
package analytics.config;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import tracking.SolarEngine;
import app.util.AppUtil;

public class NetworkUtil {
    public static final String TAG = "NetworkManager";

    /**
     * 网络连接状态
     */
    public static int getNetworkState(Context context) {
        // A disabled gate and a missing permission both give 1, the same code as an unknown
        // network.
        if (!isEnabled()) {
            return 1;
        }
        try {
            if (!AppUtil.hasCallingPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                SdkLogger.error(TAG, "not found \u8bf7\u5728AndroidManifest.xml\u6587\u4ef6\u6ce8\u518c\u6743\u9650android.permission.ACCESS_NETWORK_STATE");
                return 1;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 检测Wifi网络
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi is tested first, so a device with both Wi-Fi and mobile connected reports 9.
            if (ValueUtil.isNotNull(wifiNetwork) && wifiNetwork.isConnected()) {
                return 9;
            }
            // 检测移动网络
            NetworkInfo dataNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (ValueUtil.isNotNull(dataNetwork) && dataNetwork.isConnected()) {
                return getMobileNetworkType(context);
            }
            // Neither type connected gives 0. Any Throwable, such as one from a null
            // ConnectivityManager, falls through to 1.
            return 0;
        } catch (Throwable e) {
            SdkLogger.error(TAG, e.getMessage());
        }
        return 1;
    }

    /**
     * 仅限移动网络时的细分类型
     *
     * @param context 上下文对象
     * @return 网络类型
     */
    public static int getMobileNetworkType(Context context) {
        // Maps fewer types than resolveNetworkGeneration; for example HSPA, HSUPA, 1xRTT and IWLAN
        // all fall to the default 1 here. Without READ_PHONE_STATE it returns 1 before
        // TelephonyManager is touched.
        int networkType = 1;
        if (!AppUtil.hasCallingPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return 1;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                // 2G
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                // 3G
                networkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // 4G
                networkType = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                // 5G
                networkType = 5;
                break;
            default:
                networkType = 1;
        }
        return networkType;
    }

    /**
     * 检查网络当前是否可用。
     * 需要在 AndroidManifest.xml 中
     * 注册权限 android.permission.ACCESS_NETWORK_STATE
     * @param context 上下文对象
     * @return 是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context is reported as available without probing.
        if (ValueUtil.isNull(context)) {
            return true;
        }
        // Only status 0 is unavailable outright, and status 1 (unknown or disabled) always passes.
        // When weak networks are not allowed, 2 is rejected: status 3 returns true and status 2
        // returns false.
        int networkStatus = getNetworkStatus(context);
        if (networkStatus == 0) {
            return false;
        }
        // Without init params weak networks are not allowed, as by default. When they are
        // allowed, every status except 0 counts as available, including 1 and 2.
        if (null != SolarEngine.getInstance().getInitParams() && SolarEngine.getInstance().getInitParams().isWeakNetworkAllowed()) {
            return true;
        }
        if (networkStatus == 2) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(ConnectivityManager in_cm) {
        // A null manager returns false. On M and above, the active Network's capabilities must
        // pass hasNetworkTransport, and a missing network or capabilities object gives false.
        // Below M, the active NetworkInfo's isConnected decides.
        if (in_cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = in_cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities networkCapabilities = in_cm.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        return hasNetworkTransport(networkCapabilities);
                    }
                }
            } else {
                NetworkInfo networkInfo = in_cm.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 检查是否启用上报情况
     *
     * @return 是否开启，默认开启
     */
    public static boolean isEnabled() {
        return null == SolarEngine.getInstance().getInitParams() || SolarEngine.getInstance().getInitParams().isNetworkTypeEnabled();
    }

    @SuppressLint("WrongConstant")
    public static boolean hasNetworkTransport(NetworkCapabilities networkCapabilities) {
        // On M and above, the VALIDATED capability alone also counts, even without one of the
        // listed transports. Below M, only transports are checked. A null argument returns false.
        if (networkCapabilities != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) ||
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) ||
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) ||
                        (networkCapabilities.hasTransport(7)) ||
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) ||
                        (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            } else {
                return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) ||
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) ||
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) ||
                        (networkCapabilities.hasTransport(7)) ||
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(ConnectivityManager in_cm) {
        // in_cm is used without a null check, so callers must pass a manager; getNetworkStatus
        // calls this only after its own null test. Below M, isConnectedOrConnecting also counts a
        // Wi-Fi link that is still connecting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = in_cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = in_cm.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
            return false;
        } else {
            NetworkInfo info = in_cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.isConnectedOrConnecting();
        }
    }

    /**
     * 判定当前网络状态 2G 3G 4G 5G
     * 需要READ_PHONE_STATE权限
     *
     * @param in_context 上下文对象
     * @return 网络状态
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public static int resolveNetworkGeneration(Context in_context, TelephonyManager in_tm, ConnectivityManager in_cm) {
        // Starts at 1 (unknown), which is returned when READ_PHONE_STATE is missing or no type can
        // be found.
        int network_generation = 1;
        if (!AppUtil.hasPermission(in_context, Manifest.permission.READ_PHONE_STATE)) {
            return network_generation;
        }
        int network_type = 0;
        if (in_tm != null) {
            // On R and above, getDataNetworkType is used only with carrier privileges. Otherwise
            // getNetworkType runs inside a try, and a failure leaves the type at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && in_tm.hasCarrierPrivileges()) {
                network_type = in_tm.getDataNetworkType();
            } else {
                try {
                    network_type = in_tm.getNetworkType();
                } catch (Exception e) {
                    SdkLogger.error(TAG, e.getMessage());
                }
            }
        }
        // Type 0 means unknown. The fallback to the active NetworkInfo subtype runs only below R
        // and only with a manager, so on R and above an unknown type returns 1 at once.
        if (network_type == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || in_cm == null) {
                return network_generation;
            }
            NetworkInfo info = in_cm.getActiveNetworkInfo();
            if (info != null) {
                network_type = info.getSubtype();
            }
        }
        // IWLAN is grouped with LTE as 4, and any unlisted type returns 1. Example: HSPAP (15)
        // gives 3.
        switch (network_type) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2
            case TelephonyManager.NETWORK_TYPE_CDMA:    // 4
            case TelephonyManager.NETWORK_TYPE_1xRTT:   // 7
            case TelephonyManager.NETWORK_TYPE_IDEN:    // 11
                return 2;

            case TelephonyManager.NETWORK_TYPE_UMTS:      // 3
            case TelephonyManager.NETWORK_TYPE_HSDPA:     // 8
            case TelephonyManager.NETWORK_TYPE_HSUPA:     // 9
            case TelephonyManager.NETWORK_TYPE_HSPA:      // 10
            case TelephonyManager.NETWORK_TYPE_HSPAP:     // 15
            case TelephonyManager.NETWORK_TYPE_EVDO_0:    // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A:    // 6
            case TelephonyManager.NETWORK_TYPE_EVDO_B:    // 12
            case TelephonyManager.NETWORK_TYPE_EHRPD:     // 14
                return 3;

            case TelephonyManager.NETWORK_TYPE_LTE:       // 13
            case TelephonyManager.NETWORK_TYPE_IWLAN:     // 18
            case 19:                                      // NETWORK_TYPE_LTE_CA
                return 4;

            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return network_generation;
        }
    }

    /**
     * 网络连接状态
     *
     * @param in_context the application's context
     * @return 0, 代表网络未连接
     * 1, 代表未知或不可用
     * 2, 代表 2G 网络类型
     * 3, 代表 3G 网络类型
     * 4, 代表 4G 网络类型
     * 5, 代表 5G 网络类型
     * 9, 代表 WiFi 网络类型
     */
    public static int getNetworkStatus(Context in_context) {
        if (!isEnabled()) {
            return 1;
        }
        int network_state = 1;
        TelephonyManager tm = null;
        try {
            if (!AppUtil.hasCallingPermission(in_context,  Manifest.permission.ACCESS_NETWORK_STATE)) {
                SdkLogger.error(TAG, "not found \u8bf7\u5728AndroidManifest.xml\u6587\u4ef6\u6ce8\u518c\u6743\u9650android.permission.ACCESS_NETWORK_STATE");
                return network_state;
            }
            // Without a ConnectivityManager the connection check is skipped and the generation
            // comes from telephony alone, so this path cannot return 0.
            ConnectivityManager cm = (ConnectivityManager) in_context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                if (!isNetworkConnected(cm)) {
                    return 0;
                }
                if (isWifiConnected(cm)) {
                    network_state = 9;
                } else {
                    tm = (TelephonyManager) in_context.getSystemService(Context.TELEPHONY_SERVICE);
                    network_state = resolveNetworkGeneration(in_context, tm, cm);
                }
            } else {
                tm = (TelephonyManager) in_context.getSystemService(Context.TELEPHONY_SERVICE);
                network_state = resolveNetworkGeneration(in_context, tm, null);
            }

        } catch (Exception e) {
            // 异常时按未知处理
        }

        // An exception returns 1, because each assignment of another value is the last step in its
        // branch of the try.
        return network_state;
    }
}
