/*
 * Holds a response whose data is a list of DataBean entries, each a flat set of six string fields,
 * on top of the code and message fields inherited from ReturnCode. The beans only store and return
 * values, and nothing here builds, checks or signs them.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class WXPayEntity extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The field is named pack and its accessors are getPack and setPack, so binding by name
         * uses that spelling.
         */
        private String pack;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        /**
         * timestamp is a String rather than a number, so it is passed on exactly as received.
         */
        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPack() {
            return pack;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
