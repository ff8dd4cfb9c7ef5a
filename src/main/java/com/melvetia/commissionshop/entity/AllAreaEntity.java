/*
 * Response wrapper carrying a list of Province entries alongside whatever ReturnCode declares.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class AllAreaEntity extends ReturnCode {

    private List<Province> data;

    public List<Province> getData() {
        return data;
    }

    public void setData(List<Province> data) {
        this.data = data;
    }
}
