/*
 * Holds a response whose data is a list of DataBean entries, each wrapping one UserIndexInfoBean
 * of plain string fields, on top of the code and message fields inherited from ReturnCode. Every
 * level is a mutable bean with a no-argument constructor and matching getters and setters, which
 * is the shape JavaBeanRequest's fastjson binding can fill in. No value is checked or converted
 * here. Each one stays exactly as it was set, and every field, including data itself, is null
 * until its setter runs.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class UserGoods extends ReturnCode {

    /**
     * Null until setData is called, so code that iterates it needs its own null check.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of data that carries nothing but the nested UserIndexInfoBean, so readers go
     * through getUserIndexInfo before reaching any value.
     */
    public static class DataBean {
        private UserIndexInfoBean userIndexInfo;

        public UserIndexInfoBean getUserIndexInfo() {
            return userIndexInfo;
        }

        public void setUserIndexInfo(UserIndexInfoBean userIndexInfo) {
            this.userIndexInfo = userIndexInfo;
        }

        /**
         * Every value is kept as a String, so any arithmetic or date handling on provinceId,
         * allNumShop, kyye, zzc, wpzje, nowTime or the rest is left to the caller, including text
         * that fails to parse.
         */
        public static class UserIndexInfoBean {
            private String userName;
            private String headImg;
            private String sex;
            private String birthday;
            private String provinceId;
            private String cityId;
            private String countyId;
            private String allNumShop;
            private String xxkjlsl;
            private String nowTime;
            private String kyye;
            private String zzc;
            private String wpzje;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public void setProvinceId(String provinceId) {
                this.provinceId = provinceId;
            }

            public String getCityId() {
                return cityId;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public String getCountyId() {
                return countyId;
            }

            public void setCountyId(String countyId) {
                this.countyId = countyId;
            }

            public String getAllNumShop() {
                return allNumShop;
            }

            public void setAllNumShop(String allNumShop) {
                this.allNumShop = allNumShop;
            }

            /**
             * The accessor names follow the field name xxkjlsl exactly, so binding by name uses
             * that spelling.
             */
            public String getXxkjlsl() {
                return xxkjlsl;
            }

            public void setXxkjlsl(String xxkjlsl) {
                this.xxkjlsl = xxkjlsl;
            }

            public String getNowTime() {
                return nowTime;
            }

            public void setNowTime(String nowTime) {
                this.nowTime = nowTime;
            }

            public String getKyye() {
                return kyye;
            }

            public void setKyye(String kyye) {
                this.kyye = kyye;
            }

            public String getZzc() {
                return zzc;
            }

            public void setZzc(String zzc) {
                this.zzc = zzc;
            }

            public String getWpzje() {
                return wpzje;
            }

            public void setWpzje(String wpzje) {
                this.wpzje = wpzje;
            }
        }
    }
}
