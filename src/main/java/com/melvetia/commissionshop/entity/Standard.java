/*
 * Fixed id and name pair set once in the constructor; with no setters, neither changes afterwards.
 */
package com.melvetia.commissionshop.entity;

public class Standard {
    private int id;
    private String name;

    public Standard(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
