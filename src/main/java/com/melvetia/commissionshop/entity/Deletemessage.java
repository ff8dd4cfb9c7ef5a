/*
 * Declares nothing beyond what ReturnCode already holds.
 */
package com.melvetia.commissionshop.entity;

public class Deletemessage extends ReturnCode {
}
