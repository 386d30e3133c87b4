package com.dratelor.bean;

/**
 * One image of a news item (FindNewsBean's "imageurls"); no field is read.
 */
public class FindNewsImageBean {
}
