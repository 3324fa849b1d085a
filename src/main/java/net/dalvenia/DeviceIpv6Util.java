/*
 * Finds the device's first usable IPv6 address by walking every network interface in the order the
 * platform lists them, keeping only IPv6 entries that pass a text-prefix filter. getDeviceIpv6
 * stops at the first interface that yields a match, and returns an empty string when nothing
 * matches or any step throws.
 */
package net.dalvenia;

import android.text.TextUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import analytics.config.SdkLogger;

public class DeviceIpv6Util {

    /**
     * 获取设备当前的IPv6地址
     *
     * @return 设备的IPv6地址，如果没有找到则返回空字符串
     */
    public static String getDeviceIpv6() {
        // The empty string is both the not-found result and the failure result, so callers can
        // only test for emptiness.
        String deviceIpv6 = "";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                SdkLogger.error("V6Diff", "networkInterfaces is null");
                // Thrown only to jump to the catch below, which logs it and returns the empty
                // default.
                throw new Exception("networkInterfaces is null");
            }

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface == null) {
                    SdkLogger.error("V6Diff", "networkInterface is null");
                    continue;
                }

                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                if (inetAddresses == null) {
                    SdkLogger.error("V6Diff", "inetAddresses is null for networkInterface: " + networkInterface.getName());
                    continue;
                }

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // IPv4 addresses on the same interface are skipped.
                    if (inetAddress instanceof Inet6Address) {
                        String hostAddress = inetAddress.getHostAddress();
                        if (isGlobalIpv6(hostAddress)) {
                            deviceIpv6 = hostAddress;
                            // Leaves only the address loop; the emptiness check below then
                            // returns, so the first passing address of the first interface that
                            // has one wins.
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(deviceIpv6)) {
                    return deviceIpv6;
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("V6Diff", "getDeviceV6 exception : ", e);
        }

        return deviceIpv6;
    }

    // 判断是否为可用的全局 IPv6 地址
    public static boolean isGlobalIpv6(String hostAddress) {
        if (hostAddress == null) {
            return false;
        }
        try {
            String lowerCaseAddress = hostAddress.toLowerCase();
            // 过滤掉链路本地地址 (fe80)
            if (lowerCaseAddress.startsWith("fe80")) {
                return false;
            }
            // 过滤掉环回地址 (::1)
            if (lowerCaseAddress.startsWith("::1")) {
                return false;
            }
            // 过滤掉以 :: 开头的地址
            if (lowerCaseAddress.startsWith("::")) {
                return false;
            }
            // 过滤掉本地站点地址 (fec0) - 已弃用
            if (lowerCaseAddress.startsWith("fec0")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
