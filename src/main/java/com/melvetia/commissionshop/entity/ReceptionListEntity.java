/*
 * Pairs the ReturnCode status fields with a list of address entries, each made of six String
 * fields and their getters and setters. The list reference is returned as stored, so a caller that
 * edits it edits this object's data.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class ReceptionListEntity extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String phone;
        /**
         * phone and hidePhone are two independent fields; hidePhone is not derived from phone
         * here.
         */
        private String hidePhone;
        private String receiptAddress;
        /**
         * isDefault is a String, not a boolean, and nothing here stops several entries in one list
         * from carrying the same value.
         */
        private String isDefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHidePhone() {
            return hidePhone;
        }

        public void setHidePhone(String hidePhone) {
            this.hidePhone = hidePhone;
        }

        public String getReceiptAddress() {
            return receiptAddress;
        }

        public void setReceiptAddress(String receiptAddress) {
            this.receiptAddress = receiptAddress;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }
}
