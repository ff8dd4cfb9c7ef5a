/*
 * Serializable pair of strings, a category name and its detail text, with unchecked getters and
 * setters and no other behaviour.
 */
package com.melvetia.commissionshop.entity;

import java.io.Serializable;

public class JmGoodsAttrBeanList implements Serializable {

    private static final long serialVersionUID = -2414230867256780629L;
    private String categoryName;
    private String detail;

    public String getCategoryName() {
        return categoryName;
    }

    public String getDetail() {
        return detail;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
