/*
 * Holds the ReturnCode status fields and a list of DataBean wrappers, each wrapping its own list
 * of goods entries. Reaching a goods entry takes two lookups,
 * getData().get(i).getGoodsList().get(j), and either list may be null or empty.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class SearchEntity extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Each wrapper owns a separate goodsList, so the goods are split across wrappers. A full
         * count needs the sizes summed; for example, wrappers of 2 and 3 goods give 5.
         */
        private List<GoodsListBean> goodsList;

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        public static class GoodsListBean {
            private String jmGoodsId;
            private String name;
            /**
             * price and lookCount are Strings here, so numeric sorting or sums need parsing first.
             */
            private String price;
            private String lookCount;
            private String xiaoliang;
            /**
             * imgs holds a single String, not a list, and this class never splits it.
             */
            private String imgs;

            public String getJmGoodsId() {
                return jmGoodsId;
            }

            public void setJmGoodsId(String jmGoodsId) {
                this.jmGoodsId = jmGoodsId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getLookCount() {
                return lookCount;
            }

            public void setLookCount(String lookCount) {
                this.lookCount = lookCount;
            }

            public String getXiaoliang() {
                return xiaoliang;
            }

            public void setXiaoliang(String xiaoliang) {
                this.xiaoliang = xiaoliang;
            }

            public String getImgs() {
                return imgs;
            }

            public void setImgs(String imgs) {
                this.imgs = imgs;
            }
        }
    }
}
