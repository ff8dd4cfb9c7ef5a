/*
 * Holds a list of profile entries, each made of six String fields with getters and setters and no
 * ReturnCode status. Every value is kept exactly as set; nothing here parses, trims or checks one
 * field against another.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class ScientistDatailsEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String headImg;
        private String name;
        /**
         * sex and grade are free Strings, so any fixed set of allowed values must be enforced by
         * the code that sets them.
         */
        private String sex;
        private String grade;
        private String servicecs;
        /**
         * sales is a String, so a count such as "12" must be parsed before arithmetic, and parsing
         * a null or non-numeric value throws.
         */
        private String sales;

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getServicecs() {
            return servicecs;
        }

        public void setServicecs(String servicecs) {
            this.servicecs = servicecs;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }
    }
}
