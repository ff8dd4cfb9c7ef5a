/*
 * Describes a single order as flat String fields plus a nested list of receiver entries. It does
 * not extend ReturnCode, so order state arrives only through its own status String rather than an
 * int code. Every field, including the list, is null until its setter runs. getReceiptList returns
 * the stored list itself, so changes made through it show up in this object.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class OrderInformationEntity {

    private String id;
    private String status;
    private String img;
    /**
     * userAddressId is kept as a bare id; nothing here checks that it matches any entry in
     * receiptList.
     */
    private String userAddressId;
    private String sellerName;
    private String sellerPhone;
    private String orderNumber;
    /**
     * createDate stays a String and is never parsed, so its format is whatever the setter was
     * given.
     */
    private String createDate;
    private String goodsName;
    /**
     * price, num and totalPrice are stored separately as Strings, and totalPrice is not computed
     * from the other two.
     */
    private String price;
    private String num;
    private String totalPrice;
    /**
     * Callers reading receiptList.get(0) must first check that the list is non-null and non-empty,
     * because this class never fills it.
     */
    private List<ReceiptListBean> receiptList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<ReceiptListBean> getReceiptList() {
        return receiptList;
    }

    public void setReceiptList(List<ReceiptListBean> receiptList) {
        this.receiptList = receiptList;
    }

    /**
     * Receiver entry holding name, phone and receiptAddress as plain Strings, with no validation
     * of any of them.
     */
    public static class ReceiptListBean {
        private String name;
        private String phone;
        private String receiptAddress;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getReceiptAddress() {
            return receiptAddress;
        }

        public void setReceiptAddress(String receiptAddress) {
            this.receiptAddress = receiptAddress;
        }
    }
}
