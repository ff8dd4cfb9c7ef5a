/*
 * Middle linkage level: exposes its third-level children through getThirds.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

/**
 * Linkage第2级联动item接口
 */
public interface LinkageSecond<Trd> extends LinkageItem{
    List<Trd> getThirds();
}
