/*
 * Pairs the ReturnCode status fields with a list of entries holding id, name, grade and headImg as
 * Strings. The list getter returns the stored reference. The list is null, not empty, until
 * setData runs, so callers iterating it must check for null first.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class ScientistEntity extends ReturnCode {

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
        private String grade;
        private String headImg;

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

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }
}
