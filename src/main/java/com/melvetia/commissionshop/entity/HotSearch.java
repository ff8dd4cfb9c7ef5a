/*
 * Holds a plain list of String terms, with no ReturnCode members.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class HotSearch {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
