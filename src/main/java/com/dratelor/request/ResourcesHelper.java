/*
 * Turns a string-resource field name into text by looking it up with reflection on R.string and
 * reading it through the application context, which is captured once when the class loads.
 */
package com.dratelor.request;

import android.content.Context;

import com.dratelor.base.MainApplication;
import com.retropro.temp.R;

import java.lang.reflect.Field;

/**
 * 资源获取工具类
 * 
 */
public class ResourcesHelper {
	
	public static Context mContext = 
			MainApplication.getAppContext();

	/**
	 * 
	 * 获取资源文件中的字符串
	 * 
	 * @param strName
	 * 
	 * @return String
	 */
	public static String getString(String strName) {
		int strId = getStringID(strName);
		if (strId == -1) {
			// With no matching field the name itself is returned, e.g. getString("foo") gives
			// "foo".
			return strName;
		}
		return mContext.getResources().getString(strId);
	}
	
	/**
	 * 
	 * 获取字符串的ID
	 * 
	 * @param strName
	 * 
	 * @return int
	 */
	public static int getStringID(String strName) {
		return getResId(strName, R.string.class);
	}
	
	/**
	 * 
	 * 根据资源类和资源名获取资源ID
	 * 
	 * @param variableName
	 * 
	 * @param c
	 * 
	 * @return int, 获取失败时为-1
	 */
	private static int getResId(String variableName, Class<?> c) {

		Field field;
		int resId;
		try {
			field = c.getDeclaredField(variableName);
			// The resource fields are static, so the argument to getInt is ignored; any failure,
			// such as a missing field, logs a stack trace and yields -1.
			resId = field.getInt(field);
		} catch (Exception e) {
			resId = -1;
			e.printStackTrace();
		}
		return resId;
	}
}
