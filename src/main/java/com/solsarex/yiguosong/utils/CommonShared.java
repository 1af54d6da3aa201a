/*
 * Persists app-wide user and launch settings in one private SharedPreferences file named "common",
 * with a typed getter and setter per key plus a clear that wipes them all. Every setter opens a
 * fresh editor and calls apply, so the next getter sees the new value at once while the disk write
 * happens in the background. Each getter supplies its own default for an absent key, which is what
 * callers see before the first save or after clear.
 */
package com.solsarex.yiguosong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: 公共共享参数
 */

public class CommonShared {
    /**
     * Bound once in the constructor and used by every method; instances built from any Context
     * point at the same named file.
     */
    private SharedPreferences mShared;
    /**
     * These key strings are what is actually stored in the file, so renaming one hides values
     * already saved under the old name.
     */
    private final static String FLAG_APP_AD = "app_ad";
    private final static String FLAG_USER_ID = "user_id";
    private final static String FLAG_USER_CARD = "user_card";
    private final static String FLAG_USER_BIRTHDAY = "user_birthday";
    private final static String FLAG_FIRST_LAUNCH = "first_launch";
    private final static String FLAG_USER_TOKEN = "user_token";
    private final static String FLAG_USER_CODE = "user_code";
    private final static String FLAG_USER_PHONE = "user_phone";
    private final static String FLAG_USER_NAME = "user_name";
    private final static String FLAG_USER_AVATAR = "user_avatar";
    private final static String FLAG_USER_GENDER = "user_gender";
    private final static String FLAG_USER_ADDRESS = "user_address";
    private final static String FLAG_USER_AGE = "user_age";
    private final static String FLAG_USER_SINGTION = "user_singtion";
    private final static String FLAG_ARCHIVES_CODE = "archives_code";
    private final static String FLAG_ARCHIVES_NUMBER = "archives_number";

    public CommonShared(Context context) {
        this.mShared = context.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    public void saveAppAd(String app_ad) {
        mShared.edit().putString(FLAG_APP_AD, app_ad).apply();
    }

    public String getAppAd() {
        return mShared.getString(FLAG_APP_AD, "");
    }

    public String getUserCard() {
        return mShared.getString(FLAG_USER_CARD, "");
    }

    public void setUserCard(String card) {
        mShared.edit().putString(FLAG_USER_CARD, card).apply();
    }

    public String getUserBirthday() {
        return mShared.getString(FLAG_USER_BIRTHDAY, "");
    }

    public void setUserBirthday(String birthday) {
        mShared.edit().putString(FLAG_USER_BIRTHDAY, birthday).apply();
    }

    public void setUserToken(String token) {
        mShared.edit().putString(FLAG_USER_TOKEN, token).apply();
    }

    public String getUserToken() {
        return mShared.getString(FLAG_USER_TOKEN, "");
    }

    public void setUserCode(String code) {
        mShared.edit().putString(FLAG_USER_CODE, code).apply();
    }

    public String getUserCode() {
        return mShared.getString(FLAG_USER_CODE, "");
    }

    /**
     * Defaults to true when the key was never written, so a fresh install reports a first launch
     * until setFirstLaunch(false) is saved; after clear() it reports true again.
     */
    public boolean isFirstLaunch() {
        return mShared.getBoolean(FLAG_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean isFirst) {
        mShared.edit().putBoolean(FLAG_FIRST_LAUNCH, isFirst).apply();
    }

    public void setUserId(String id) {
        mShared.edit().putString(FLAG_USER_ID, id).apply();
    }

    public String getUserId() {
        return mShared.getString(FLAG_USER_ID, "");
    }


    public void setUserName(String userName) {
        mShared.edit().putString(FLAG_USER_NAME, userName).apply();
    }

    public String getUserName() {
        return mShared.getString(FLAG_USER_NAME, "");
    }

    public void setUserAge(String userAge) {
        mShared.edit().putString(FLAG_USER_AGE, userAge).apply();
    }

    public String getUserAge() {
        return mShared.getString(FLAG_USER_AGE, "");
    }

    public void setUserPhone(String userPhone) {
        mShared.edit().putString(FLAG_USER_PHONE, userPhone).apply();
    }

    public String getUserPhone() {
        return mShared.getString(FLAG_USER_PHONE, "");
    }

    public void setUserAvatar(String avatar) {
        mShared.edit().putString(FLAG_USER_AVATAR, avatar).apply();
    }

    /**
     * Unlike the other string getters, an absent avatar yields null rather than "", so callers
     * must null-check it.
     */
    public String getUserAvatar() {
        return mShared.getString(FLAG_USER_AVATAR, null);
    }

    public void setUserGender(int gender) {
        mShared.edit().putInt(FLAG_USER_GENDER, gender).apply();
    }

    /**
     * Returns -1 when no gender has been stored, letting callers tell an unset gender from any
     * saved value.
     */
    public int getUserGender() {
        return mShared.getInt(FLAG_USER_GENDER, -1);
    }

    public void setUserAddress(String address) {
        mShared.edit().putString(FLAG_USER_ADDRESS, address).apply();
    }

    public String getUserAddress() {
        return mShared.getString(FLAG_USER_ADDRESS, "");
    }

    public void setSingtion(int isSingtion) {
        mShared.edit().putInt(FLAG_USER_SINGTION, isSingtion).apply();
    }

    /**
     * Falls back to 1, not 0 or -1, when nothing has been stored.
     */
    public int getSingtion() {
        return mShared.getInt(FLAG_USER_SINGTION, 1);
    }

    public void setArchivesNumber(String archiveNumber) {
        mShared.edit().putString(FLAG_ARCHIVES_NUMBER, archiveNumber).apply();
    }

    public String getArchivesNumber() {
        return mShared.getString(FLAG_ARCHIVES_NUMBER, "");
    }

    public void setArchivesCode(String archiveCode) {
        mShared.edit().putString(FLAG_ARCHIVES_CODE, archiveCode).apply();
    }

    public String getArchivesCode() {
        return mShared.getString(FLAG_ARCHIVES_CODE, "");
    }

    /**
     * Removes every key in the file, not only the user fields, so the app ad and first-launch flag
     * reset too; getters then return their defaults, e.g. getUserGender gives -1 and getUserAvatar
     * gives null.
     */
    public void clear() {
        SharedPreferences.Editor editor = this.mShared.edit();
        editor.clear();
        editor.apply();
    }
}
