/*
 * Response wrapper whose list items reuse every field of RecommendCelebrityEntity.DataBean and add
 * a userAddress String.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class CelebrityListEntity extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Subclassing lets these items be passed wherever RecommendCelebrityEntity.DataBean is
     * expected.
     */
    public static class DataBean extends RecommendCelebrityEntity.DataBean {
        private String userAddress;

        public String getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(String userAddress) {
            this.userAddress = userAddress;
        }
    }
}
