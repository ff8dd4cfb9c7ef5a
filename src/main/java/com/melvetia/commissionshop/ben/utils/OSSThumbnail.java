/*
 * Appends an OSS query asking for a fixed 300 by 300 resize.
 */
package com.melvetia.commissionshop.ben.utils;

public class OSSThumbnail {
    public String bitmapOSS(String img){

        return img+"?x-oss-process=image/resize,m_fixed,h_300,w_300";
    }
}
