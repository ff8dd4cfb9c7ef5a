/*
 * Mutable holder of userName, password, phone, code, country, province and city as Strings, plus
 * an int type. It has no ReturnCode members.
 */
package com.melvetia.commissionshop.entity;

public class Login {

    private String userName;
    private String password;
    /**
     * type is a primitive int, so when never set it reads 0 rather than null, unlike the String
     * fields.
     */
    private int type;
    private String phone;
    /**
     * code is independent of phone here; nothing pairs or validates them.
     */
    private String code;
    /**
     * country, province and city are free text with no link to the Area types.
     */
    private String country;
    private String province;
    private String city;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
