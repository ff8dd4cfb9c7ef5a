/*
 * Adds nothing to ReturnCode, so it carries only the int code, msg and error.
 */
package com.melvetia.commissionshop.entity;

public class RegisterEntity extends ReturnCode {
}
