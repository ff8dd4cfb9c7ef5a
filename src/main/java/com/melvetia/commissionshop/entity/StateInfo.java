/*
 * Declares only an empty nested DataBean; neither class holds any field or method.
 */
package com.melvetia.commissionshop.entity;

public class StateInfo {

    public static class DataBean {
    }
}
