/*
 * Common type whose implementers answer isAd; FindNewsBean always answers false.
 */
package com.dratelor.bean;

public interface FindBaseBean {

	public boolean isAd();
}
