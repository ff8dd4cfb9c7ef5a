/*
 * Response carrying a single String id next to what ReturnCode declares.
 */
package com.melvetia.commissionshop.entity;

public class BankCardInfo extends ReturnCode {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
