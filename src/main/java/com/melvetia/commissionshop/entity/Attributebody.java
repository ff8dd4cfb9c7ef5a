/*
 * Serializable holder for string parameters that travel together: a page title and its content, a
 * category name and id, goods type, shop id, sort type, goods attribute id and goods source. It
 * has no behaviour; each accessor reads or writes one field unchecked, so nulls pass through as
 * they are.
 */
package com.melvetia.commissionshop.entity;

import java.io.Serializable;

public class Attributebody implements Serializable {

    private static final long serialVersionUID = -5809782578272943999L;
    private String htmlTitle;
    private String content;
    private String cname;
    private String cId;
    private String goodsType;
    private String shopId;
    private String sortType;
    private String goodsAttrId;
    private String goodsSource;

    public String getHtmlTitle() {
        return htmlTitle;
    }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * Java Beans naming keeps a name that starts with two capitals unchanged, so this pair exposes
     * a property named CId, not cId, to bean-based mappers.
     */
    public String getCId() {
        return this.cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public String getGoodsType() {
        return this.goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getShopId() {
        return this.shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSortType() {
        return this.sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }

    public String getGoodsSource() {
        return goodsSource;
    }

    public void setGoodsSource(String goodsSource) {
        this.goodsSource = goodsSource;
    }
}
