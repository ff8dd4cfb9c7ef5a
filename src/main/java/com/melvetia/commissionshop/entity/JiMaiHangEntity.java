/*
 * Response wrapper listing records of name, lookCount, collectCount, haopinglv and logo, all
 * Strings, next to ReturnCode's members.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class JiMaiHangEntity extends ReturnCode {

    /**
     * Null until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        /**
         * lookCount and collectCount are text, so adding to or comparing them needs parsing first.
         */
        private String lookCount;
        private String collectCount;
        /**
         * haopinglv is stored as received, a String like the counts beside it.
         */
        private String haopinglv;
        /**
         * logo is text only; no image is loaded or checked here.
         */
        private String logo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }

        public String getHaopinglv() {
            return haopinglv;
        }

        public void setHaopinglv(String haopinglv) {
            this.haopinglv = haopinglv;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
