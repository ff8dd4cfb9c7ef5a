/*
 * Response wrapper listing entries of title, remarks and content, all Strings, alongside
 * ReturnCode's members.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class FeelingsExperiencesEntity extends ReturnCode {

    /**
     * Null until setData runs; the getter hands back the same list object.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * remarks is separate from content, and nothing here fills one from the other.
         */
        private String remarks;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
