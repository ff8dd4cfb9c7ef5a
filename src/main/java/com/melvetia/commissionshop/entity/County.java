/*
 * Concrete Area marked as LinkageThird. It has only the implicit no-arg constructor, so id and
 * name come from setters.
 */
package com.melvetia.commissionshop.entity;

public class County extends Area implements LinkageThird {
}
