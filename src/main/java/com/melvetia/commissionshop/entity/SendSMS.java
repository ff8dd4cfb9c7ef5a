/*
 * Pairs a phone String with an int type; type reads 0 until set, and nothing here checks the
 * phone.
 */
package com.melvetia.commissionshop.entity;

public class SendSMS {

    private String phone;
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
