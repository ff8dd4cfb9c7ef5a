/*
 * Robolectric shadow of the OSS SDK's header map, registered by class name since that class is not
 * part of the Android SDK. Only get is replaced. The @RealObject field reads the entries the real
 * map has stored.
 */
package com.melvetia.commissionshop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The OSS SDK keeps response headers in its CaseInsensitiveHashMap, whose get matches a name only as asked or in lower
 * case; the JDK's HTTP server that runs the backend stand-in sends header names as "Content-type", so the SDK could not
 * read the reply of a finished upload. Header names are case-insensitive in HTTP: here get matches them so.
 */
@Implements(className = "com.alibaba.sdk.android.oss.common.utils.CaseInsensitiveHashMap", isInAndroidSdk = false)
public class ShadowCaseInsensitiveHashMap {
    @RealObject
    private HashMap<Object, Object> map;

    @Implementation
    protected Object get(Object key) {
        // Scans every entry, so a lookup costs one pass over the headers.
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object name = entry.getKey();
            // A null key matches only a null name. Otherwise an exact equals wins first, and two
            // strings then match ignoring case, e.g. "content-type" finds "Content-type".
            if (key == null ? name == null : key.equals(name) || key instanceof String && name instanceof String
                    && ((String) key).equalsIgnoreCase((String) name)) {
                return entry.getValue();
            }
        }
        // No match gives null, as the real map's get does for an absent key.
        return null;
    }
}
