/*
 * Response wrapper listing records with a shop id, name, industry category, area name, lookCount,
 * limitCount and an image, every field a String, alongside ReturnCode's members.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class JiMaiHangListEntity extends ReturnCode {

    /**
     * getData hands back the stored list itself, or null before setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * shopId is a String, so matching it against other ids uses equals, not numeric
         * comparison.
         */
        private String shopId;
        private String name;
        private String industryCategory;
        /**
         * areaName is a plain String with no link to the Area entity type.
         */
        private String areaName;
        /**
         * lookCount and limitCount are text, so treating them as numbers means parsing them and
         * handling null.
         */
        private String lookCount;
        private String limitCount;
        private String img;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIndustryCategory() {
            return industryCategory;
        }

        public void setIndustryCategory(String industryCategory) {
            this.industryCategory = industryCategory;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }

        public String getLimitCount() {
            return limitCount;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
