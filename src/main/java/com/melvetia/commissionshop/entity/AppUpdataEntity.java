/*
 * Carries a server reply that holds a list of DataBean records, each a set of plain strings for
 * app updates: version numbers, mandatory-update and show-pay flags, and download, image, mac and
 * comment addresses, with separate Apple-prefixed fields for version, mandatory flag, update and
 * comment addresses. The outer class adds only the data list to what it inherits from ReturnCode,
 * and it is Serializable. No accessor checks anything, so nulls and unparsed text pass straight
 * through to callers.
 */
package com.melvetia.commissionshop.entity;

import java.io.Serializable;
import java.util.List;

public class AppUpdataEntity extends ReturnCode implements Serializable {

    private static final long serialVersionUID = -5809782578272943999L;

    /**
     * Null until setData is called or a mapper fills it; getData hands back this same list
     * reference, not a copy.
     */
    private List<DataBean> data;


    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One update record. Every field is a String, so versions and flags such as mandatoryUpdate or
     * isShowPay arrive as text and whoever reads them must convert them.
     */
    public static class DataBean {
        private String id;
        private String createDate;
        private String updateBy;
        private String updateDate;
        private String isShowPay;
        private String mandatoryUpdate;
        private String versionNumber;
        /**
         * These fields have capitalised names; bean-based mappers reach them through their
         * accessors, so the property names come from getApplemandatoryUpdate-style methods, not
         * from the field spelling.
         */
        private String ApplemandatoryUpdate;
        private String AppleversionNumber;
        private String updateAddress;
        private String AppleUpdateAddress;
        private String AppleCommentAddre;
        private String imgAddress;
        private String macAddress;
        private String commentAddre;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getIsShowPay() {
            return isShowPay;
        }

        public void setIsShowPay(String isShowPay) {
            this.isShowPay = isShowPay;
        }

        public String getMandatoryUpdate() {
            return mandatoryUpdate;
        }

        public void setMandatoryUpdate(String mandatoryUpdate) {
            this.mandatoryUpdate = mandatoryUpdate;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getApplemandatoryUpdate() {
            return ApplemandatoryUpdate;
        }

        /**
         * No this. is needed here, because the parameter is lower-case and the field is
         * capitalised, so the name is not shadowed.
         */
        public void setApplemandatoryUpdate(String applemandatoryUpdate) {
            ApplemandatoryUpdate = applemandatoryUpdate;
        }

        public String getAppleversionNumber() {
            return AppleversionNumber;
        }

        public void setAppleversionNumber(String appleversionNumber) {
            AppleversionNumber = appleversionNumber;
        }

        public String getUpdateAddress() {
            return updateAddress;
        }

        public void setUpdateAddress(String updateAddress) {
            this.updateAddress = updateAddress;
        }

        public String getAppleUpdateAddress() {
            return AppleUpdateAddress;
        }

        public void setAppleUpdateAddress(String appleUpdateAddress) {
            AppleUpdateAddress = appleUpdateAddress;
        }

        public String getAppleCommentAddre() {
            return AppleCommentAddre;
        }

        public void setAppleCommentAddre(String appleCommentAddre) {
            AppleCommentAddre = appleCommentAddre;
        }

        public String getImgAddress() {
            return imgAddress;
        }

        public void setImgAddress(String imgAddress) {
            this.imgAddress = imgAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public String getCommentAddre() {
            return commentAddre;
        }

        public void setCommentAddre(String commentAddre) {
            this.commentAddre = commentAddre;
        }
    }
}
