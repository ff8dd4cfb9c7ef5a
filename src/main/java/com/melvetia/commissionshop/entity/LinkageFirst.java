/*
 * Top linkage level: exposes its second-level children through getSeconds.
 */
package com.melvetia.commissionshop.entity;

import java.util.List;

/**
 * Linkage第1级联动item接口
 */
public interface LinkageFirst<Snd> extends LinkageItem{
    List<Snd> getSeconds();
}
