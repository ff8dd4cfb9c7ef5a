/*
 * Holds its list under rows, not data as in the sibling holders; each entry carries id, name,
 * servicecs and headImg as Strings. It does not extend ReturnCode, so no status code travels with
 * it. The list is null until setRows runs, and getRows returns that same reference.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class SelectServerEntity {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String id;
        private String name;
        private String servicecs;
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

        public String getServicecs() {
            return servicecs;
        }

        public void setServicecs(String servicecs) {
            this.servicecs = servicecs;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }
}
