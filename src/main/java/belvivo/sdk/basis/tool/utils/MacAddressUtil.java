/*
 * Reads the wlan0 hardware address in two independent ways, each returning null on any failure;
 * neither method calls the other.
 */
package belvivo.sdk.basis.tool.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The wlan0 MAC address, from the network interfaces or, failing that, from sysfs.
 */
public class MacAddressUtil {

    public static String getMacAddressGeneral() {
        try {
            // Only the first interface named wlan0, in any case, is used. A null interface list
            // makes Collections.list throw, which is caught below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits and a colon, so bytes 0x0A and
                    // 0xFF give "0a:ff:"; the trailing colon is cut off below.
                    sb.append(String.format("%02x:", b));
                }
                // An empty address array yields null instead of an empty string.
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getMacAddressShell() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
