package com.melvetia.commissionshop.entity;

/**
 * Linkage第3级联动item接口
 */
public interface LinkageThird extends LinkageItem{

}
