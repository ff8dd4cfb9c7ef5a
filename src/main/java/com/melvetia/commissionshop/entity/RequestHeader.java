/*
 * Groups four String values, userId, token, userType and terminal, with getters and setters and no
 * ReturnCode status. Each starts null, and nothing here checks that any of them is set before the
 * object is used.
 */
package com.melvetia.commissionshop.entity;

public class RequestHeader {

    private String userId;
    private String token;
    private String userType;
    private String terminal;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
