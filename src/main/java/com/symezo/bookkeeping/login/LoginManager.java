/*
 * Single enum instance that keeps login-related data in MMKV storage. It holds the current user's
 * profile, cached in memory after the first successful read, plus two stored sets of recent phone
 * numbers and user names. Each recent-set method reads the stored set, changes it, and writes it
 * back under the same key, with phone numbers capped at five and names at twenty-three. It also
 * builds the intent that opens a page in the in-app web screen.
 */
package com.symezo.bookkeeping.login;

import android.content.Context;
import android.content.Intent;

import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.login.model.DataDTO;
import com.symezo.bookkeeping.web.CommonWebActivity;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public enum LoginManager {
    INSTANCE;


    /**
     * This is null until a profile is read from storage or saved, and once set it is not reread
     * from storage.
     */
    private DataDTO mUserInfo;

    private void readUserInfoFromLocal() {
        if (mUserInfo == null) {
            DataDTO userBean = LoginMMKV.getMMKV().decodeParcelable(LoginMMKV.LOCAL_USER_INFO, DataDTO.class);
            // If storage holds nothing, the cache stays null and the next call reads storage
            // again.
            if (userBean != null) {
                mUserInfo = userBean;
            }
        }
    }

    public DataDTO getUserInfo() {
        readUserInfoFromLocal();
        return mUserInfo;
    }

    /**
     * Writes storage and the cache, so getUserInfo returns the user who logged in last.
     */
    public void saveUserInfo(DataDTO userBean) {
        // 保存用户信息到本地mmkv
        LoginMMKV.getMMKV().encode(LoginMMKV.LOCAL_USER_INFO, userBean);
        mUserInfo = userBean;
    }


    public Intent getCommonWebIntent(Context context, String webUrl) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("web_url", webUrl);
        return intent;
    }


    /**
     * 保存最近登录的手机号
     *
     * @param recentPhone 最近登录的手机号
     */
    public void saveRecentLoginMobile(String recentPhone) {
        // 保存到mmkv
        MMKV mmkv = LoginMMKV.getMMKV();
        // Trimming keeps the first entries in this set's iteration order, so which entries survive
        // depends on that order.
        Set<String> loginPhoneSet = mmkv.getStringSet(LoginMMKV.RECENT_LOGIN_MOBILE, null);
        if (loginPhoneSet == null) {
            loginPhoneSet = new LinkedHashSet<>();
            loginPhoneSet.add(recentPhone);
            mmkv.putStringSet(LoginMMKV.RECENT_LOGIN_MOBILE, loginPhoneSet);
        } else {
            // A number that is already present is left as it is; it is neither moved nor written
            // again.
            if (!loginPhoneSet.contains(recentPhone)) {
                int maxSize = 5;
                // Example with five stored numbers: the loop copies entries until i reaches 4,
                // keeping four, and adding the new number brings the count back to five.
                if (loginPhoneSet.size() >= maxSize) {
                    Set<String> newSet = new LinkedHashSet<>();
                    int i = 0;
                    Iterator<String> iterator = loginPhoneSet.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        newSet.add(next);
                        i++;
                        if (i >= maxSize - 1) {
                            break;
                        }
                    }
                    loginPhoneSet = newSet;
                }
                loginPhoneSet.add(recentPhone);
                mmkv.putStringSet(LoginMMKV.RECENT_LOGIN_MOBILE, loginPhoneSet);
            }
        }
    }

    /**
     * 移除最近登录的手机号
     *
     * @param recentPhone 最近登录的手机号
     */
    public void removeRecentLoginMobile(String recentPhone) {
        MMKV mmkv = LoginMMKV.getMMKV();
        Set<String> loginPhoneSet = mmkv.getStringSet(LoginMMKV.RECENT_LOGIN_MOBILE, null);
        if (loginPhoneSet != null) {
            // Removing a value that is not present changes nothing, but the set is still written
            // back.
            loginPhoneSet.remove(recentPhone);
            mmkv.putStringSet(LoginMMKV.RECENT_LOGIN_MOBILE, loginPhoneSet);
        }
    }

    /**
     * 读取最近登录的手机号码
     */
    public Set<String> getRecentLoginMobile() {
        MMKV mmkv = LoginMMKV.getMMKV();
        // Returns null rather than an empty set when no number has ever been saved.
        return mmkv.getStringSet(LoginMMKV.RECENT_LOGIN_MOBILE, null);
    }


    /**
     * 保存最近登录账号的用户名
     *
     * @param recentName 最近登录的用户名
     */
    public void saveRecentName(String recentName) {
        // 保存到mmkv
        MMKV mmkv = LoginMMKV.getMMKV();
        // 读取当前已经保存的用户名
        Set<String> nameSet = mmkv.getStringSet(LoginMMKV.RECENT_NAME, null);
        if (nameSet == null) {
            nameSet = new LinkedHashSet<>();
            nameSet.add(recentName);
            mmkv.putStringSet(LoginMMKV.RECENT_NAME, nameSet);
        } else {
            // 查找当前set中是否已经存在相同的用户名
            if (!nameSet.contains(recentName)) {
                // 用户名不存在，判断当前的set中是否已达到23条记录，达到则只保留前22条
                int maxSize = 23;
                // Same trim as for phone numbers: with 23 stored names the first 22 are copied,
                // and adding the new name brings the count back to 23.
                if (nameSet.size() >= maxSize) {
                    Set<String> newSet = new LinkedHashSet<>();
                    int i = 0;
                    Iterator<String> iterator = nameSet.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        newSet.add(next);
                        i++;
                        if (i >= maxSize - 1) {
                            break;
                        }
                    }
                    nameSet = newSet;
                }
                nameSet.add(recentName);
                mmkv.putStringSet(LoginMMKV.RECENT_NAME, nameSet);
            }
        }
    }

    /**
     * 移除最近登录的用户名
     *
     * @param recentName 最近登录的用户名
     */
    public void removeRecentName(String recentName) {
        MMKV mmkv = LoginMMKV.getMMKV();
        Set<String> nameSet = mmkv.getStringSet(LoginMMKV.RECENT_NAME, null);
        if (nameSet != null) {
            nameSet.remove(recentName);
            mmkv.putStringSet(LoginMMKV.RECENT_NAME, nameSet);
        }
    }

    /**
     * 读取最近登录的用户名
     */
    public Set<String> getRecentName() {
        MMKV mmkv = LoginMMKV.getMMKV();
        // Returns null when no name has ever been saved.
        return mmkv.getStringSet(LoginMMKV.RECENT_NAME, null);
    }
}
