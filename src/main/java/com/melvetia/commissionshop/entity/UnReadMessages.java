/*
 * Pairs the ReturnCode status fields with a list whose entries reuse AllMessage.DataBean
 * unchanged, adding no fields.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class UnReadMessages extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends AllMessage.DataBean {
    }
}
