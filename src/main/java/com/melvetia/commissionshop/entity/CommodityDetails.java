/*
 * Response wrapper holding commodity details as a list of DataBean records. Each record keeps its
 * scalar fields as Strings, including price and the counts. Each record also nests attribute
 * entries of type JmGoodsAttrBeanList, followed-goods ids, and one MallBusinessBeanBean with a
 * name, logo and contact name. All fields start null and change only through their setters.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class CommodityDetails extends ReturnCode {

    /**
     * data is a List, so even a single record arrives as one element; getData returns null until
     * setData runs.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String shopId;
        private String name;
        private String describe;
        /**
         * price and oldPrice are Strings, so comparing or subtracting them requires parsing first,
         * and nothing here checks their format.
         */
        private String price;
        private String oldPrice;
        /**
         * repertoryNum, lookCount and commentNum are Strings too, so numeric checks such as zero
         * or negative need parsing.
         */
        private String repertoryNum;
        private String specification;
        private String phone;
        private String lookCount;
        private String provinceName;
        /**
         * imgs and img are separate Strings; this class neither splits one nor derives either from
         * the other.
         */
        private String imgs;
        private String img;
        private String commentNum;
        private String nickName;
        /**
         * nickName and headImg sit on the record itself, separate from the mallBusinessBean
         * object.
         */
        private String headImg;
        /**
         * Each element is a JmGoodsAttrBeanList; the field itself is a List of them.
         */
        private List<JmGoodsAttrBeanList> jmGoodsAttrBeanList;
        private List<FollowGoodsBeansBean> followGoodsBeans;
        /**
         * A single nested object, not a list, so a record carries at most one.
         */
        private MallBusinessBeanBean mallBusinessBean;
        /**
         * Its elements are BusinessBean, which declares no fields in this class.
         */
        private List<BusinessBean> business;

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

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getRepertoryNum() {
            return repertoryNum;
        }

        public void setRepertoryNum(String repertoryNum) {
            this.repertoryNum = repertoryNum;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(String commentNum) {
            this.commentNum = commentNum;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        /**
         * Like the other list getters, this returns the stored list itself, so changes made
         * through it show in this record.
         */
        public List<JmGoodsAttrBeanList> getJmGoodsAttrBeanList() {
            return jmGoodsAttrBeanList;
        }

        public void setJmGoodsAttrBeanList(List<JmGoodsAttrBeanList> jmGoodsAttrBeanList) {
            this.jmGoodsAttrBeanList = jmGoodsAttrBeanList;
        }

        public List<FollowGoodsBeansBean> getFollowGoodsBeans() {
            return followGoodsBeans;
        }

        public void setFollowGoodsBeans(List<FollowGoodsBeansBean> followGoodsBeans) {
            this.followGoodsBeans = followGoodsBeans;
        }

        public MallBusinessBeanBean getMallBusinessBean() {
            return mallBusinessBean;
        }

        public void setMallBusinessBean(MallBusinessBeanBean mallBusinessBean) {
            this.mallBusinessBean = mallBusinessBean;
        }

        public List<BusinessBean> getBusiness() {
            return business;
        }

        public void setBusiness(List<BusinessBean> business) {
            this.business = business;
        }

        /**
         * Only the id of each followed good is kept.
         */
        public static class FollowGoodsBeansBean {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Holds name, logo and contactName as Strings; logo is text only, with no image handling
         * here.
         */
        public static class MallBusinessBeanBean {
            private String name;
            private String logo;
            private String contactName;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getContactName() {
                return contactName;
            }

            public void setContactName(String contactName) {
                this.contactName = contactName;
            }
        }

        public static class BusinessBean {
        }
    }
}
