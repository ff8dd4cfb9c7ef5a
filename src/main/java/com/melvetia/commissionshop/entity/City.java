/*
 * An Area that forms the middle level of a three-level linkage, holding its parent province id and
 * a County list that starts empty.
 */
package com.melvetia.commissionshop.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * City实体类 - 继承自Area并实现三级联动查询接口
 */
public class City extends Area implements LinkageSecond<County> {
    private String parentId;
    private List<County> childItems = new ArrayList<County>();

    public City(){}

    public City(String areaName){
        super(areaName);
    }

    public City(String areaId, String areaName){
        super(areaId, areaName);
    }

    public String getProvinceId(){
        return this.parentId;
    }

    public void setProvinceId(String parentId){
        this.parentId = parentId;
    }

    public List<County> getChildItems(){
        return this.childItems;
    }

    public void setChildItems(List<County> childItems){
        this.childItems = childItems;
    }

    /**
     * 实现自 LinkageSecond 接口
     */
    @Override
    public List<County> getThirds(){
        // Returns the same list object as getChildItems, so changes through either, or a
        // replacement via setChildItems, show in both.
        return this.childItems;
    }
}
