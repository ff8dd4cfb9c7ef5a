/*
 * Robolectric shadow of libcore's numeric address parsing, registered by class name. Strings
 * shaped like IPv4 or IPv6 literals are parsed, and anything else is reported as not numeric.
 */
package com.melvetia.commissionshop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Robolectric parses "numeric" addresses with InetAddress.getByName, so any host name that resolves counts as an IP
 * address. Android does not resolve here: a name is not numeric. (The OSS SDK sends a request to a numeric endpoint
 * without a Host header value, so with Robolectric's answer every upload to a named OSS endpoint stops.)
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowInetAddressNames {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // The first alternative takes digits and dots only. The second needs at least one colon
        // and allows hex digits, dots, percent and brackets. A name such as "abc" fits neither and
        // gives null.
        if (address == null || !address.matches("[0-9.]+|[0-9a-fA-F:.%\\[\\]]*:[0-9a-fA-F:.%\\[\\]]*")) {
            return null;
        }
        try {
            // A string that fits the pattern but does not parse ends in the catch and gives null,
            // just as a name does.
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
