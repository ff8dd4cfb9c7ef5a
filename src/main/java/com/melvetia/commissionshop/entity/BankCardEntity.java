/*
 * Response wrapper listing bank cards, each with id, name, bank type name, a short card number and
 * an image, all as Strings, alongside ReturnCode's members.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class BankCardEntity extends ReturnCode {

    /**
     * Null until set, so a missing list and an empty list are different states here.
     */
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
        private String bankTypeName;
        /**
         * bankShortNumber is a String, so leading zeros are kept and no arithmetic is implied.
         */
        private String bankShortNumber;
        /**
         * img is held as text, with no loading or validation here.
         */
        private String img;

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

        public String getBankTypeName() {
            return bankTypeName;
        }

        public void setBankTypeName(String bankTypeName) {
            this.bankTypeName = bankTypeName;
        }

        public String getBankShortNumber() {
            return bankShortNumber;
        }

        public void setBankShortNumber(String bankShortNumber) {
            this.bankShortNumber = bankShortNumber;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
