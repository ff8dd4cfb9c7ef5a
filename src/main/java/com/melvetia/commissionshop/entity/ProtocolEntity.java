/*
 * Holds one content String, null until setContent runs, with no ReturnCode status attached.
 */
package com.melvetia.commissionshop.entity;

public class ProtocolEntity {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
