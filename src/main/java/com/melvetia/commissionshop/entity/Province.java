/*
 * An Area that forms the first level of the linkage and owns a City list that starts empty rather
 * than null.
 */
package com.melvetia.commissionshop.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Province实体类 - 继承自Area并实现三级联动查询接口
 */
public class Province extends Area implements LinkageFirst<City> {
    private List<City> childItems = new ArrayList<City>();

    public Province(){}

    public Province(String areaName){
        super(areaName);
    }

    public Province(String areaId, String areaName){
        super(areaId, areaName);
    }

    public List<City> getChildItems(){
        return this.childItems;
    }

    public void setChildItems(List<City> childItems){
        this.childItems = childItems;
    }

    /**
     * 实现自 LinkageFirst 接口
     */
    @Override
    public List<City> getSeconds() {
        // Same list object as getChildItems, so the linkage code and direct callers share one
        // list.
        return this.childItems;
    }
}
