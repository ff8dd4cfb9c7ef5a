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

    public static class DataBean {
        private String id;
        private String name;
        private String imgs;
        private String price;
        private String numStyle;
        private String saleStatusStyle;
        private String status;
        private String releaseDate;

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

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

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
