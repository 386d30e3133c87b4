/*
 * Pairs a start and end time as public, mutable Calendar fields.
 */
package com.dratelor.bean;

import java.util.Calendar;

public class TVideoFile {
	public Calendar startTime;
	public Calendar endTime;
}
