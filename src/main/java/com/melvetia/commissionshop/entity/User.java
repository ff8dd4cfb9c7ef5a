/*
 * Extends ReturnCode, so one object carries the status code, msg and error together with id,
 * token, type, phone, isAuthName, cardNo and name, all Strings.
 */
package com.melvetia.commissionshop.entity;

public class User extends ReturnCode {

    private String id;
    /**
     * token is plain String state with no expiry or check, and RequestHeader has its own token
     * field that nothing here copies to or from.
     */
    private String token;
    private String type;
    private String phone;
    /**
     * isAuthName is a String, not a boolean, so tests against it need equals.
     */
    private String isAuthName;
    private String cardNo;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsAuthName() {
        return isAuthName;
    }

    public void setIsAuthName(String isAuthName) {
        this.isAuthName = isAuthName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
