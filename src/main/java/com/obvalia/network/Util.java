/*
 * Static helpers that report Android connectivity state, classify the network as a text label or a
 * numeric code, find local and broadcast IP addresses and the SIM operator, and encode, sanitize
 * and read request data. The class has no fields. The Context-based methods look up the system
 * service on every call. The no-argument getCurrentNetType reads NetworkMonitor instead.
 */
package com.obvalia.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.Nullable;

import app.util.Logger2;
import id.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Util {
    /**
     * Null is ignored. An IOException from close is logged, not thrown, but unchecked exceptions
     * still reach the caller.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Logger2.error("Failed to close closable :" + e.getMessage());
        }
    }

    /**
     * Joins URL-encoded key=value pairs in the map's iteration order, putting the delimiter only
     * between pairs, so an empty map gives "". Example: {"a b": "1&2"} with "&" gives "a+b=1%262".
     */
    public static String encodeMapAndConvertToDelimitedString(Map<String, String> map, String delimeter) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(delimeter);
            }
            sb.append(String.format(Locale.US, "%s=%s", urlEncodeString(entry.getKey()), urlEncodeString(entry.getValue())));
        }
        return sb.toString();
    }

    /**
     * Returns the active network's type name, such as "WIFI", only while it is connected. It
     * returns null when the service is missing, there is no active network, or that network is not
     * yet connected.
     */
    @Nullable
    public static String getActiveConnectedNetworkName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Logger2.warn("get CONNECTIVITY_SERVICE failed");
            return null;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            Logger2.verbose(info.getTypeName() + " net is connected");
            return info.getTypeName();
        }
        return null;
    }

    @Nullable
    public static String getBroadcastIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return null;
        }
        DhcpInfo info = wifiManager.getDhcpInfo();
        if (null == info) {
            return null;
        }
        String ip = Formatter.formatIpAddress(info.ipAddress | ((~info.netmask)));
        Logger2.verbose("ip: " + Formatter.formatIpAddress(info.ipAddress) + ", broadcast ip: " + ip);
        return ip;
    }

    /**
     * Gives null without a service or an active network, "wifi" for Wi-Fi, and otherwise a label
     * chosen by the mobile subtype. GPRS, EDGE and CDMA get fixed labels. The UMTS/HSPA group and
     * the EVDO/1xRTT group get a label followed by "-" and the subtype name.
     */
    public static String getCurrentNetType(Context context) {
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            type = "wifi";
        } else {
            int sub_type = info.getSubtype();
            if (TelephonyManager.NETWORK_TYPE_GPRS == sub_type) {
                type = "联通2G";
            } else if (TelephonyManager.NETWORK_TYPE_EDGE == sub_type) {
                type = "移动2G";
            } else if (TelephonyManager.NETWORK_TYPE_CDMA == sub_type) {
                type = "电信2G";
            } else if (TelephonyManager.NETWORK_TYPE_UMTS == sub_type
                    || TelephonyManager.NETWORK_TYPE_HSDPA == sub_type
                    || TelephonyManager.NETWORK_TYPE_HSUPA == sub_type
                    || TelephonyManager.NETWORK_TYPE_HSPA == sub_type
                    || TelephonyManager.NETWORK_TYPE_HSPAP == sub_type) {
                type = "联通3G-" + info.getSubtypeName();
            } else if (TelephonyManager.NETWORK_TYPE_EVDO_0 == sub_type
                    || TelephonyManager.NETWORK_TYPE_EVDO_A == sub_type
                    || TelephonyManager.NETWORK_TYPE_1xRTT == sub_type
                    || TelephonyManager.NETWORK_TYPE_EVDO_B == sub_type) {
                type = "电信3G-" + info.getSubtypeName();
            } else {
                // Other subtypes fall back to the type name, plus "-" and the subtype name when
                // present. For example, "MOBILE" with subtype "LTE" gives "MOBILE-LTE".
                String name = info.getTypeName();
                if (!TextUtils.isEmpty(info.getSubtypeName())) {
                    type = name + "-" + info.getSubtypeName();
                } else {
                    type = name;
                }

            }
        }
        return type;
    }

    /**
     * Wi-Fi takes precedence: if both Wi-Fi and mobile are connected, the Wi-Fi address is
     * returned. Mobile alone uses getLocalIp, and with neither connected the result is null.
     */
    public static String getIPAddress(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return getWifiIP(context);
        } else if (info != null && info.isConnected()) {
            return getLocalIp();
        }
        return null;
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, so it may be an IPv6
     * or link-local address. Exceptions are logged and lead to null.
     */
    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        Logger2.verbose(inetAddress.getHostAddress());
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.warn(ex.toString());
        }
        return null;
    }

    public static String getSimOperatorInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // getSimOperator yields the SIM's MCC and MNC as one digit string. It is matched against
        // three fixed code groups, each with its own label, and null or any other code gives
        // "UNKNOWN".
        String OperatorName = tm.getSimOperator();
        if (OperatorName == null) {
            return "UNKNOWN";
        }
        Logger2.debug(" getSimOperator:" + OperatorName);
        if (OperatorName.equals("46000") || OperatorName.equals("46002") || OperatorName.equals("46004") || OperatorName.equals("46007")) {
            //中国移动
            return "中国移动";
        } else if (OperatorName.equals("46001") || OperatorName.equals("46006") || OperatorName.equals("46009")) {
            //中国联通
            return "中国联通";
        } else if (OperatorName.equals("46003") || OperatorName.equals("46011") || OperatorName.equals("46005")) {
            //中国电信
            return "中国电信";
        }

        return "UNKNOWN";
    }

    public static String getWifiIP(Context context) {
        return DeviceInfo.getWifiIp(context);
    }

    /**
     * An active network counts when it is merely available, not only when it is connected. Failing
     * that, any network in getAllNetworkInfo that reports connected makes the result true.
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Logger2.warn("get CONNECTIVITY_SERVICE failed");
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            Logger2.verbose(info.getTypeName() + " net is connected");
            return true;
        }
        NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo item : infos) {
                if (item.isConnected()) {
                    Logger2.verbose(item.getTypeName() + " net is connected");
                    return true;
                }
            }
        }
        Logger2.verbose("no net is connected");
        return false;
    }


    /**
     * True only when some network is in the CONNECTING state. A device that is already fully
     * connected returns false.
     */
    public static boolean isNetWorkConnecting(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Logger2.warn("get CONNECTIVITY_SERVICE failed");
            return false;
        }

        NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
        if (infos == null) {
            Logger2.warn("getAllNetworkInfo failed");
            return false;
        }

        for (NetworkInfo item : infos) {
            Logger2.verbose("type: " + item.getTypeName() + ", state: " + item.getState());
            if (item.getState() == NetworkInfo.State.CONNECTING) {
                Logger2.verbose(item.getTypeName() + " isConnectedOrConnecting");
                return true;
            }
        }
        Logger2.verbose("all net is disconnected");
        return false;
    }




    /**
     * Decides on the first TYPE_WIFI entry only and returns its connected state. Later Wi-Fi
     * entries are never examined.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (infos == null) {
            return false;
        }
        for (NetworkInfo item : infos) {
            if (ConnectivityManager.TYPE_WIFI == item.getType()) {
                if (item.isConnected()) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same first-Wi-Fi-entry rule as isWifiConnected, but is true only in the CONNECTING
     * state.
     */
    public static boolean isWifiConnecting(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (infos == null) {
            return false;
        }
        for (NetworkInfo item : infos) {
            if (ConnectivityManager.TYPE_WIFI == item.getType()) {
                if (item.getState() == NetworkInfo.State.CONNECTING) {
                    return true;
                }

                return false;
            }
        }
        return false;
    }

    /**
     * Any failure to start the settings screen is printed and swallowed.
     */
    public static void openWirelessSetting(Context context) {
        Intent wirelessSettings = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        try {
            context.startActivity(wirelessSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the map in place, dropping entries whose key or value is null or blank and trimming
     * the rest. Example: {" a ": " 1 ", "b": " "} becomes {"a": "1"}. Keys that are equal after
     * trimming collapse into one entry, and the later one in iteration order wins.
     */
    public static void sanitizeMap(Map<String, String> map) {
        if (map != null) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            Map<String, String> filteredParams = new HashMap<String, String>();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                if (entry.getValue() == null || entry.getValue().trim().length() == 0) {
                    // skip this due to empty value
                } else if (entry.getKey() == null || entry.getKey().trim().length() == 0) {
                    // skip this due to empty key
                } else {
                    filteredParams.put(entry.getKey().trim(), entry.getValue().trim());
                }
            }
            // Clearing and refilling keeps the caller's map instance, so every holder of that
            // instance sees the sanitized entries.
            map.clear();
            map.putAll(filteredParams);
        }
    }

    /**
     * Reads 4096-byte chunks until read returns -1. The input stream is left open for the caller
     * to close.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int len = -1; (len = in.read(buf)) != -1; ) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            out.close();
        }
    }

    /**
     * Form-encodes as UTF-8, so a space becomes "+" and "&" becomes "%26".
     */
    public static String urlEncodeString(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    /**
     * Turns NetworkMonitor state into a NetWorkTypeEnum code. The groups are 2G (GPRS, EDGE), 3G
     * (UMTS, the HSPA family, EVDO, 1xRTT), 4G (LTE), and 5G for the literal subtype 20. Unlike
     * the Context overload, CDMA is not in the 2G group and falls through to the name check.
     */
    public static int getCurrentNetType() {
        int code = NetWorkTypeEnum.NETWORK_NOT_CONNECTED.getCode();
        if (NetworkMonitor.isNetworkConnected()) {
            if (ConnectivityManager.TYPE_WIFI == NetworkMonitor.networkType()) {
                code = NetWorkTypeEnum.NETWORK_WIFI.getCode();
            } else {
                int net_type_code = NetworkMonitor.networkSubType();
                if (TelephonyManager.NETWORK_TYPE_GPRS == net_type_code || TelephonyManager.NETWORK_TYPE_EDGE == net_type_code) {
                    code = NetWorkTypeEnum.NETWORK_2G.getCode();
                } else if (TelephonyManager.NETWORK_TYPE_UMTS == net_type_code
                        || TelephonyManager.NETWORK_TYPE_HSDPA == net_type_code
                        || TelephonyManager.NETWORK_TYPE_HSUPA == net_type_code
                        || TelephonyManager.NETWORK_TYPE_HSPA == net_type_code
                        || TelephonyManager.NETWORK_TYPE_HSPAP == net_type_code
                        || TelephonyManager.NETWORK_TYPE_EVDO_0 == net_type_code
                        || TelephonyManager.NETWORK_TYPE_EVDO_A == net_type_code
                        || TelephonyManager.NETWORK_TYPE_1xRTT == net_type_code
                        || TelephonyManager.NETWORK_TYPE_EVDO_B == net_type_code) {
                    code = NetWorkTypeEnum.NETWORK_3G.getCode();
                } else if (TelephonyManager.NETWORK_TYPE_LTE == net_type_code) {
                    code = NetWorkTypeEnum.NETWORK_4G.getCode();
                } else if (20 == net_type_code) {
                    code = NetWorkTypeEnum.NETWORK_5G.getCode();
                } else {
                    // Unmatched subtypes named "TD-SCDMA", "WCDMA" or "CDMA2000", in any letter
                    // case, count as 3G. Any other name, or an empty one, gives the unknown code.
                    if (!TextUtils.isEmpty(NetworkMonitor.netWorkSubName())) {
                        String subName = NetworkMonitor.netWorkSubName();
                        if (subName.equalsIgnoreCase("TD-SCDMA")
                                || subName.equalsIgnoreCase("WCDMA")
                                || subName.equalsIgnoreCase("CDMA2000")) {
                            code = NetWorkTypeEnum.NETWORK_3G.getCode();
                        } else {
                            code = NetWorkTypeEnum.NETWORK_UNKNOWN.getCode();
                        }
                    } else {
                        code = NetWorkTypeEnum.NETWORK_UNKNOWN.getCode();
                    }
                }
            }
        } else {
            code = NetWorkTypeEnum.NETWORK_NOT_CONNECTED.getCode();
        }
        return code;
    }

}
