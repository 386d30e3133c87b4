/*
 * Keeps the accounts that have logged in as a fastjson array under LOCAL_USER_LIST through
 * MySharedPreference. Each method reads a fresh list, edits it and writes the whole list back.
 * lastLogin is 1 on the newest account and 0 on the others, which getLastUser relies on.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.bean.User;
import com.dratelor.consts.AppConsts;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号列表，存于LOCAL_USER_LIST，最近登录的在最前
 */
public class UserUtil {

    private static final String KEY_USER_LIST = "LOCAL_USER_LIST";

    public static List<User> getUserList() {
        String json = MySharedPreference.getString(KEY_USER_LIST);
        List<User> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, User.class);
        // An empty preference or a null parse result yields an empty mutable list, so callers
        // never receive null.
        return list == null ? new ArrayList<User>() : list;
    }

    /**
     * 最后登录的账号，没有时为null
     */
    public static User getLastUser() {
        for (User user : getUserList()) {
            if (user.getLastLogin() == 1) {
                return user;
            }
        }
        return null;
    }

    /**
     * 添加账号并标记为最后登录，同名账号被替换，最多保留AppConsts.MAX_ACCOUNT个
     */
    public static void addUser(User user) {
        List<User> list = getUserList();
        // Walks backwards so a removal does not shift entries still to be visited. Adding B to
        // [A(1), B(0)] removes B, clears A and then inserts B first, giving [B(1), A(0)].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUserName(), user.getUserName())) {
                list.remove(i);
            } else {
                list.get(i).setLastLogin(0);
            }
        }
        user.setLastLogin(1);
        list.add(0, user);
        // Trimming from the end drops the accounts added longest ago.
        while (list.size() > AppConsts.MAX_ACCOUNT) {
            list.remove(list.size() - 1);
        }
        saveUserList(list);
    }

    /**
     * 删除指定位置的账号，返回删除后的列表
     */
    public static List<User> deleteUser(int index) {
        List<User> list = getUserList();
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            saveUserList(list);
        }
        return list;
    }

    private static void saveUserList(List<User> list) {
        MySharedPreference.putString(KEY_USER_LIST, JSON.toJSONString(list));
    }
}
