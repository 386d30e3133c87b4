/*
 * Content provider that lets another process look up a device's nickname by guid and store a push
 * token. query parses the two JSON device lists kept in MySharedPreference, matches each Device by
 * guid, and builds an in-memory MatrixCursor holding only the requested columns. update writes the
 * token into the OFFLINE_TOKEN setting. Nothing is kept between calls, so every query reads and
 * parses the stored lists again. insert, delete and getType return null or 0.
 */
package com.dratelor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.bean.Device;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.consts.MySharedPreferenceKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 给离线推送服务用的数据：按 guid 查本地设备列表(账号/访客两份)里的设备昵称，以及写入推送 token。
 * 查询条件只支持 "guid=?"；没有该设备时返回一行 nickname = "J_ERR_NO_DEVICE"。
 */
public class CommonProvider extends ContentProvider {

	private static final String TAG = "CommonProvider";

	public static final String COLUMN_GUID = "guid";
	public static final String COLUMN_NICKNAME = "nickname";
	/**
	 * Returned as the nickname when the selection is valid but no stored device has that guid.
	 * This lets a caller tell a missing device (one row) from an unsupported query (zero rows).
	 */
	public static final String NO_DEVICE = "J_ERR_NO_DEVICE";

	/**
	 * The lists are read in this order, so matches from LOCAL_DEVICE_LIST_N come first in the
	 * cursor.
	 */
	private static final String[] DEVICE_LIST_KEYS = { "LOCAL_DEVICE_LIST_N", "LOCAL_DEVICE_LIST" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (projection == null) {
			// A null projection means both columns, guid first.
			projection = new String[] { COLUMN_GUID, COLUMN_NICKNAME };
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		String guid = (selectionArgs != null && selectionArgs.length > 0) ? selectionArgs[0] : null;
		// Only this exact selection text is accepted. Any other selection, or a missing or empty
		// first argument, gives a cursor with zero rows.
		if (!"guid=?".equals(selection) || TextUtils.isEmpty(guid)) {
			MyLog.e(TAG, "unsupported selection: " + selection);
			return cursor;
		}
		boolean found = false;
		for (Device device : getLocalDevices()) {
			// There is no break, so each match adds its own row. For example, a device stored in
			// both lists yields two rows.
			if (TextUtils.equals(device.getGuid(), guid)) {
				addRow(cursor, projection, guid, device.getNickname());
				found = true;
			}
		}
		if (!found) {
			addRow(cursor, projection, guid, NO_DEVICE);
		}
		return cursor;
	}

	/**
	 * Fills the row in projection order; requested columns other than guid and nickname stay null.
	 */
	private void addRow(MatrixCursor cursor, String[] projection, String guid, String nickname) {
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			if (COLUMN_GUID.equals(projection[i])) {
				row[i] = guid;
			} else if (COLUMN_NICKNAME.equals(projection[i])) {
				row[i] = nickname;
			}
		}
		cursor.addRow(row);
	}

	/**
	 * 账号和访客两份本地设备列表
	 */
	private List<Device> getLocalDevices() {
		List<Device> devices = new ArrayList<Device>();
		for (String key : DEVICE_LIST_KEYS) {
			String json = MySharedPreference.getString(key);
			if (TextUtils.isEmpty(json)) {
				continue;
			}
			try {
				// A list that fails to parse is logged and skipped, so the other list can still
				// produce matches.
				devices.addAll(JSON.parseArray(json, Device.class));
			} catch (Exception e) {
				MyLog.e(TAG, "parse " + key + " failed: " + e.getMessage());
			}
		}
		return devices;
	}

	/**
	 * 更新推送 token：values 里的 "token" 按 TokenUtil 读文件后的格式("#"+token)存入本地配置
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// A null values object or an empty token reports 0 rows updated and leaves the stored
		// token unchanged.
		String token = values == null ? null : values.getAsString("token");
		if (TextUtils.isEmpty(token)) {
			return 0;
		}
		MySharedPreference.putString(MySharedPreferenceKey.OFFLINE_TOKEN, "#" + token);
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// 不支持插入
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// 不支持删除
		return 0;
	}
}
