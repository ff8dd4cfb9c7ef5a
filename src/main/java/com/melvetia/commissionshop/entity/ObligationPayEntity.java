/*
 * Holds a list of order rows, each a DataBean of plain String fields with matching getters and
 * setters. Unlike most sibling holders it does not extend ReturnCode, so it carries no code, msg
 * or error of its own. The list and every field start null until a setter runs.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class ObligationPayEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String goodsName;
        /**
         * price, num and totalPrice are independent Strings and nothing here multiplies price by
         * num. A totalPrice of "30" next to price "10" and num "2" would be kept exactly as given.
         */
        private String price;
        private String num;
        private String totalPrice;
        private String thumbnailImg;
        /**
         * orderStatus and cancelReason are free Strings, and no check here ties a cancelReason to
         * any particular status.
         */
        private String orderStatus;
        private String cancelReason;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getThumbnailImg() {
            return thumbnailImg;
        }

        public void setThumbnailImg(String thumbnailImg) {
            this.thumbnailImg = thumbnailImg;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }
    }
}
