/*
 * Builds a JSON request header from the user id, token and user type stored in Prefs, with
 * terminal set to "1".
 */
package com.melvetia.commissionshop.ben.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.entity.RequestHeader;

import es.dmoral.prefs.Prefs;

public class HeaderUtils {

    public String headerToJson(Context mContext){

        String userId = Prefs.with(mContext).read("userId");
        String token = Prefs.with(mContext).read("token");
        String userType = Prefs.with(mContext).read("userType");
        RequestHeader header = new RequestHeader();
        header.setUserId(userId);
        header.setToken(token);
        header.setUserType(userType);
        header.setTerminal("1");
        // fastjson turns the RequestHeader's properties into one JSON string.
        return JSON.toJSONString(header);

    }
}
