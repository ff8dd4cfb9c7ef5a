/*
 * Built once from path, id and type and given no setters, so path and id stay fixed afterwards,
 * while the public type field can still be reassigned directly.
 */
package com.melvetia.commissionshop.entity;

public class Photo {
    private String path;
    private int id;
    public int type;

    public Photo(String path, int id, int type) {
        this.path = path;
        this.id = id;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
