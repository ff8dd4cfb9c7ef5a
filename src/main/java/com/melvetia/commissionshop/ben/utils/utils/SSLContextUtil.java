/*
 * Fetches the JVM's default SSL context and turns the checked NoSuchAlgorithmException into a null
 * return.
 */
package com.melvetia.commissionshop.ben.utils.utils;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class SSLContextUtil {

    /**
     * The platform's default SSL context, or null if none is available (callers then keep the
     * request's own socket factory).
     */
    public static SSLContext getSSLContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            // Thrown when no security provider supplies a default context.
            return null;
        }
    }
}
