/*
 * Carries the ReturnCode status fields plus a list of entries whose type extends
 * JiMaiHangAllGoods.DataBean with two more Strings.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class MyFavoriteEntity extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Inherits every field of JiMaiHangAllGoods.DataBean and adds xiaoLiang and lookCount. Code
     * written for the parent type can therefore take these entries, but the two extra fields are
     * reachable only through this subtype.
     */
    public static class DataBean extends JiMaiHangAllGoods.DataBean {
        private String xiaoLiang;
        private String lookCount;

        public String getXiaoLiang() {
            return xiaoLiang;
        }

        public void setXiaoLiang(String xiaoLiang) {
            this.xiaoLiang = xiaoLiang;
        }

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }
    }
}
