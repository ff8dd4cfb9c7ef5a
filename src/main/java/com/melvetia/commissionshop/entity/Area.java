/*
 * Base for linkage items that hold an id and a name. It is abstract, so only subclasses such as
 * County are created.
 */
package com.melvetia.commissionshop.entity;

public abstract class Area implements LinkageItem {
    private String id;
    private String name;

    public Area() {
    }

    public Area(String areaName) {
        this.name = areaName;
    }

    public Area(String areaId, String areaName) {
        this.id = areaId;
        this.name = areaName;
    }

    @Override
    public Object getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
