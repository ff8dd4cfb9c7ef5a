/*
 * Response wrapper listing banner entries, each with a type, an image, a content id and a request
 * URL, all as Strings, next to whatever ReturnCode declares.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class AppBannerEntuty extends ReturnCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * type is free text; no values are checked or listed in this class.
         */
        private String type;
        private String img;
        private String contentId;
        /**
         * contentId and reqUrl are independent fields, and nothing here ties either of them to
         * type.
         */
        private String reqUrl;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getReqUrl() {
            return reqUrl;
        }

        public void setReqUrl(String reqUrl) {
            this.reqUrl = reqUrl;
        }
    }
}
