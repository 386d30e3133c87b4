/*
 * Static helpers that turn seconds into zero-padded clock text and back, reorder dash-separated
 * dates, describe how long ago a timestamp was, and shorten view counts. They keep no state;
 * secToTime builds each field through unitFormat.
 */
package com.dratelor.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	/**
	 * 秒转化成时间
	 * 
	 * @param time
	 * @return
	 */
	public static String secToTime(int time, boolean fullString) {
		// From one hour up the result always has three fields; fullString only chooses between
		// "00:mm:ss" and "mm:ss" below an hour. Example: 3725 gives minute 62, so hour 1, minute
		// 2, second 3725-3600-120 = 5, "01:02:05"; 125 with fullString false gives "02:05".
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return fullString ? "00:00:00" : "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = fullString ? "00:" + unitFormat(minute) + ":"
						+ unitFormat(second) : unitFormat(minute)
						+ ":" + unitFormat(second);
				return timeStr;
			}
			hour = minute / 60;
			// Anything of 100 hours (360000 seconds) or more is capped.
			if (hour > 99)
				return "99:59:59";
			minute = minute % 60;
			second = time - hour * 3600 - minute * 60;
			timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
					+ unitFormat(second);
		}
		return timeStr;
	}

	/**
	 * (00-xx)格式化
	 * 
	 * @param i
	 * @return
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		// Only 0 to 9 get a leading zero; negatives and larger values print unchanged.
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * (yyyy-mm-dd)转为(mm/dd/yyyy)
	 * 
	 * @param time
	 * @return
	 */
	public static String parseFormat(String time) {
		if (time == null || time.length() == 0)
			return time;
		// "a-b-c" becomes "b/c/a"; input that does not split into exactly three parts comes back
		// as it was.
		String[] arr = time.split("-");
		if (arr == null || arr.length != 3) {
			return time;
		}
		String parseTime = arr[1] + "/" + arr[2] + "/" + arr[0];

		return parseTime;
	}

	/**
	 * (HH:mm:ss)转为秒
	 * 
	 * @param _timeString
	 * @return
	 */
	public static int timeToSec(String _timeString) {
		int i = 0;
		if (_timeString == null || _timeString.length() == 0)
			return i;
		String[] temArray = _timeString.split(":");
		int hour = Integer.parseInt(temArray[0]);
		int minute = Integer.parseInt(temArray[1]);
		int seconds = Integer.parseInt(temArray[2]);
		// "01:02:05" gives 3600 + 120 + 5 = 3725, the inverse of secToTime for three-field text.
		i = hour * 60 * 60 + minute * 60 + seconds;
		return i;
	}

	/**
	 * 计算时间，多久前
	 * 
	 * @param time
	 * @return
	 */
	public static String computePastTime(String time) {

		String result = "刚刚";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			// Units grow by integer division, with months taken as 30 days and years as 12 such
			// months; a parse failure, or a gap under a minute (future times included), leaves the
			// just-now text. Example: 7500 seconds becomes 125 minutes, then 2 hours, giving "2"
			// plus the hours suffix.
			Date time0 = sdf.parse(time);
			// 当前时间
			Date date = new Date(System.currentTimeMillis());

			long temp = (date.getTime() - time0.getTime()) / 1000;// s

			if (temp < 60l) {
				result = "刚刚";
				return result;
			}

			temp = temp / 60l;

			if (temp < 60l) {
				result = temp + "分钟前";
				return result;
			}

			temp = temp / 60l;

			if (temp < 24l) {
				result = temp + "小时前";
				return result;
			}

			temp = temp / 24l;

			if (temp < 30l) {
				result = temp + "天前";
				return result;
			}

			temp = temp / 30l;

			if (temp < 12l) {
				result = temp + "月前";
				return result;
			} else {
				temp = temp / 12l;
				result = temp + "年前";
				return result;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 计算浏览量
	 * 
	 * @param count
	 * @return
	 */
	public static String previewCount(int count) {
		// Below 1000 the count prints plain, below 10000 it is divided by 1000 with two decimals
		// and " k", otherwise by 10000 with the 万 suffix: 1439 gives "1.44 k", 19000 gives "1.90
		// 万".
		return count < 1000 ? ("" + count) : (count < 10000 ? new DecimalFormat(
				"#.00").format(count / 1000.0)
				+ " k"
				: new DecimalFormat("#.00").format(count / 10000.0) + " 万");
	}

	public static void main(String[] arg) {
		String testTime = "2017-11-02 15:00:00";
		String past = computePastTime(testTime);
		previewCount(1439);
		previewCount(19000);
		System.out.print("deng = " + past);

	}

}
