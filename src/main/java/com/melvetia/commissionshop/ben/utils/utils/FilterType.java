/*
 * Pairs a description with a list of child strings; no logic.
 */
package com.melvetia.commissionshop.ben.utils.utils;

import java.util.List;

public class FilterType {
	public String desc;
	public List<String> child;
}
