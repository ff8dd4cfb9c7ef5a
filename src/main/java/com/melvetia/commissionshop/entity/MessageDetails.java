/*
 * Extends ReturnCode, so one object carries the int code, msg and error alongside a list of
 * entries. Each entry reaches its text through DataBean and then BodyBean, so reading it takes
 * getData().get(i).getBody().getContent(). Any level of that chain may be null if it was never
 * set.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class MessageDetails extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public static class BodyBean {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
