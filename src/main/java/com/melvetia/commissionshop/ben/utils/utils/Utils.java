/*
 * Static and instance helpers that hash a string, join a list into one string and find the
 * device's IPv4 address.
 */
package com.melvetia.commissionshop.ben.utils.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class Utils {

    /**
     * Plain MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public String StringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask turns the signed byte into 0..255 and %02x pads it, so every byte gives
                // exactly two digits: 10 gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the items with ",", the separator the server's image lists are split on; "" for an
     * empty list.
     */
    public static String ListToString(List<String> list) {
        return ListToString(list, ",");
    }

    public static String ListToString(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Separators go only between items: ["a", "b", "c"] gives "a,b,c". A null item is
            // appended as "null".
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * The first non-loopback IPv4 address of this device, or null if it has none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A raw address of 4 bytes is IPv4, so 16-byte IPv6 addresses are skipped. The
                    // first match in interface enumeration order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
