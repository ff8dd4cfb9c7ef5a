package com.melvetia.commissionshop.entity;

/**
 * Linkage条目的接口
 */
interface LinkageItem extends WheelItem{
    /**
     * 获得级联id
     */
    Object getId();
}
