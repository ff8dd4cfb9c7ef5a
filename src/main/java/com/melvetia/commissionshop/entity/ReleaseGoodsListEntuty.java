/*
 * Holds the ReturnCode status fields and a list of entries that extend JiMaiHangAllGoods.DataBean
 * with four extra String fields.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class ReleaseGoodsListEntuty extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Anything written for the parent DataBean type can take these entries. numStyle,
     * saleStatusStyle, status and releaseDate are reachable only through this subtype.
     */
    public static class DataBean extends JiMaiHangAllGoods.DataBean {
        private String numStyle;
        private String saleStatusStyle;
        private String status;
        /**
         * releaseDate stays an unparsed String, so any date comparison must parse it first.
         */
        private String releaseDate;

        public String getNumStyle() {
            return numStyle;
        }

        public void setNumStyle(String numStyle) {
            this.numStyle = numStyle;
        }

        public String getSaleStatusStyle() {
            return saleStatusStyle;
        }

        public void setSaleStatusStyle(String saleStatusStyle) {
            this.saleStatusStyle = saleStatusStyle;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }
    }
}
