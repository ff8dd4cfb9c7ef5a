/*
 * Holds a list of entries, each pairing a nickName with a content String. It does not extend
 * ReturnCode, so no code, msg or error travels with it, and both the list and each field start
 * null.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class ScienistEvaluateEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickName;
        private String content;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
