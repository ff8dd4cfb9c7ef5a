/*
 * Serializable item whose display text comes from getName.
 */
package com.melvetia.commissionshop.entity;

import java.io.Serializable;

public interface WheelItem extends Serializable {
    String getName();
}
