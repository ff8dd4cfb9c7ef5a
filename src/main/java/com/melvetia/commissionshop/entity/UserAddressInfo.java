/*
 * Pairs the ReturnCode status fields with a list of entries holding only userId and name Strings.
 * The list is null until setData runs, and getData returns that same reference, so editing it
 * edits this object.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class UserAddressInfo extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
