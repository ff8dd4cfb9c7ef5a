/*
 * Holds a list of comment entries, each with a head image, nickname, content, creation date,
 * comment points and a comment picture, all as Strings. Unlike most entities beside it, it does
 * not extend ReturnCode.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

public class GoodsEvaluateListEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String headImg;
        private String nickName;
        private String content;
        private String createDate;
        /**
         * commentPoints is text, so using it as a score means parsing it and handling null or
         * non-numeric values.
         */
        private String commentPoints;
        /**
         * commentPicture is one String, and nothing here splits it into parts.
         */
        private String commentPicture;

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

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

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCommentPoints() {
            return commentPoints;
        }

        public void setCommentPoints(String commentPoints) {
            this.commentPoints = commentPoints;
        }

        public String getCommentPicture() {
            return commentPicture;
        }

        public void setCommentPicture(String commentPicture) {
            this.commentPicture = commentPicture;
        }
    }
}
