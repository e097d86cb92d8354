/*
 * Keeps user, display and app settings in the private SharedPreferences file WHDB through one
 * shared instance. getInstance opens the file and a single Editor once; each save method puts one
 * key and commits synchronously. Getters return null, 0 or false when a key was never saved,
 * except the vibrator setting, which defaults to true. The token id is stored wrapped in
 * Constant's prefix and suffix and unwrapped on read. removeAll wipes everything except the three
 * display metrics.
 */
package com.fensazo.adsdklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensazo.adsdklib.model.Constant;

public class MyPreference {
    /**
     * Values saved earlier stay readable only while this file name is unchanged.
     */
    private static final String SAVE_NAME = "WHDB";

    /**
     * settings and editor are static and set only inside getInstance. getInstance must therefore
     * run before any getter or saver is used, including on an object made with the public
     * constructor.
     */
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    private static MyPreference instance = null;

    public MyPreference(Context context) {
        // mContext is kept, but the preferences come from the context passed to the first
        // getInstance call.
        mContext = context;
    }

    private Context mContext = null;

    public static MyPreference getInstance(Context context) {
        // Only the first call's context opens the file; later contexts are ignored.
        if (instance == null) {
            instance = new MyPreference(context);
            settings = context.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
            // One Editor is shared by every saver. Each saver commits right after its put, so no
            // value is left pending when it returns.
            editor = settings.edit();
        }
        return instance;
    }

    /**
     * Each key string is the name stored in the file; renaming one hides data already saved under
     * the old name.
     */
    public static final String UserCode = "USERCODE";

    public String getUserCode() {
        return settings.getString(UserCode, null);
    }

    public void saveUserCode(String userCode) {
        editor.putString(UserCode, userCode);
        // commit writes to storage on the calling thread and returns a success flag that is
        // dropped here. Every saver below follows the same pattern.
        editor.commit();
    }

    public static final String UserName = "USERNAME";

    public String getUserName() {
        return settings.getString(UserName, null);
    }

    public void saveUserName(String username) {
        editor.putString(UserName, username);
        editor.commit();
    }

    public static final String PassWord = "PASSWORD";

    public String getPassWord() {
        return settings.getString(PassWord, null);
    }

    public void savePassWord(String password) {
        editor.putString(PassWord, password);
        editor.commit();
    }

    public static final String DeviceId = "DEVICEID";

    public String getDeviceId() {
        return settings.getString(DeviceId, null);
    }

    public void saveDeviceId(String deviceId) {
        editor.putString(DeviceId, deviceId);
        editor.commit();
    }

    public static final String UserInfoSave = "USERINFOSAVE";

    /**
     * Unset means false.
     */
    public boolean getUserInfoSave() {
        return settings.getBoolean(UserInfoSave, false);
    }

    public void saveUserInfoSave(boolean isChecked) {
        editor.putBoolean(UserInfoSave, isChecked);
        editor.commit();
    }

    public static final String Usertype = "USERTYPE";

    public String getUsertype() {
        return settings.getString(Usertype, null);
    }

    public void saveUsertype(String value) {
        editor.putString(Usertype, value);
        editor.commit();
    }

    public static final String Userhead = "USERHEAD";

    public String getUserhead() {
        return settings.getString(Userhead, null);
    }

    public void saveUserhead(String value) {
        editor.putString(Userhead, value);
        editor.commit();
    }

    /*
        用户积分
     */
    public static final String Point = "POINT";

    /**
     * A never-saved point count reads as 0, the same as a saved 0.
     */
    public int getPoint() {
        return settings.getInt(Point, 0);
    }

    public void savePoint(int value) {
        editor.putInt(Point, value);
        editor.commit();
    }

    /*
        用户权限级别
     */
    public static final String Rightlevel = "RIGHTLEVEL";

    public int getRightlevel() {
        return settings.getInt(Rightlevel, 0);
    }

    public void saveRightlevel(int value) {
        editor.putInt(Rightlevel, value);
        editor.commit();
    }

    public static final String Companycode = "COMPANYCODE";

    public String getCompanycode() {
        return settings.getString(Companycode, null);
    }

    public void saveCompanycode(String value) {
        editor.putString(Companycode, value);
        editor.commit();
    }

    public static final String Companyname = "COMPANYNAME";

    public String getCompanyname() {
        return settings.getString(Companyname, null);
    }

    public void saveCompanyname(String value) {
        editor.putString(Companyname, value);
        editor.commit();
    }

    public static final String Department = "DEPARTMENT";

    public String getDepartment() {
        return settings.getString(Department, null);
    }

    public void saveDepartment(String value) {
        editor.putString(Department, value);
        editor.commit();
    }

    public static final String Position = "POSITION";

    public String getPosition() {
        return settings.getString(Position, null);
    }

    public void savePosition(String value) {
        editor.putString(Position, value);
        editor.commit();
    }

    public static final String Email = "EMAIL";

    public String getEmail() {
        return settings.getString(Email, null);
    }

    public void saveEmail(String value) {
        editor.putString(Email, value);
        editor.commit();
    }

    public static final String Phone = "PHONE";

    public String getPhone() {
        return settings.getString(Phone, null);
    }

    public void savePhone(String value) {
        editor.putString(Phone, value);
        editor.commit();
    }

    public static final String Mobile = "MOBILE";

    public String getMobile() {
        return settings.getString(Mobile, null);
    }

    public void saveMobile(String value) {
        editor.putString(Mobile, value);
        editor.commit();
    }

    public static final String Fax = "FAX";

    public String getFax() {
        return settings.getString(Fax, null);
    }

    public void saveFax(String value) {
        editor.putString(Fax, value);
        editor.commit();
    }

    public static final String Sex = "SEX";

    public String getSex() {
        return settings.getString(Sex, null);
    }

    public void saveSex(String value) {
        editor.putString(Sex, value);
        editor.commit();
    }

    public static final String Birthdate = "BIRTHDATE";

    public String getBirthdate() {
        return settings.getString(Birthdate, null);
    }

    public void saveBirthdate(String value) {
        editor.putString(Birthdate, value);
        editor.commit();
    }

    public static final String Qq = "QQ";

    public String getQq() {
        return settings.getString(Qq, null);
    }

    public void saveQq(String value) {
        editor.putString(Qq, value);
        editor.commit();
    }

    public static final String Msn = "MSN";

    public String getMsn() {
        return settings.getString(Msn, null);
    }

    public void saveMsn(String value) {
        editor.putString(Msn, value);
        editor.commit();
    }

    public static final String Country = "COUNTRY";

    public String getCountry() {
        return settings.getString(Country, null);
    }

    public void saveCountry(String value) {
        editor.putString(Country, value);
        editor.commit();
    }

    public static final String Province = "PROVINCE";

    public String getProvince() {
        return settings.getString(Province, null);
    }

    public void saveProvince(String value) {
        editor.putString(Province, value);
        editor.commit();
    }

    public static final String City = "CITY";

    public String getCity() {
        return settings.getString(City, null);
    }

    public void saveCity(String value) {
        editor.putString(City, value);
        editor.commit();
    }

    public static final String Address = "ADDRESS";

    public String getAddress() {
        return settings.getString(Address, null);
    }

    public void saveAddress(String value) {
        editor.putString(Address, value);
        editor.commit();
    }

    public static final String Zip = "ZIP";

    public String getZip() {
        return settings.getString(Zip, null);
    }

    public void saveZip(String value) {
        editor.putString(Zip, value);
        editor.commit();
    }

    public static final String Needmagzflag = "NEEDMAGZFLAG";

    public int getNeedmagzflag() {
        return settings.getInt(Needmagzflag, 0);
    }

    public void saveNeedmagzflag(int value) {
        editor.putInt(Needmagzflag, value);
        editor.commit();
    }

    public static final String Regdate = "REGDATE";

    public String getRegdate() {
        return settings.getString(Regdate, null);
    }

    public void saveRegdate(String value) {
        editor.putString(Regdate, value);
        editor.commit();
    }

    public static final String Expirydate = "EXPIRYDATE";

    public String getExpirydate() {
        return settings.getString(Expirydate, null);
    }

    public void saveExpirydate(String value) {
        editor.putString(Expirydate, value);
        editor.commit();
    }

    public static final String Lastlogintime = "LASTLOGINTIME";

    public String getLastlogintime() {
        return settings.getString(Lastlogintime, null);
    }

    public void saveLastlogintime(String value) {
        editor.putString(Lastlogintime, value);
        editor.commit();
    }

    public static final String DisplayWidth = "DISPLAYWIDTH";

    /**
     * Width, height and density default to 0 until saved, and removeAll keeps them.
     */
    public int getDisplayWidth() {
        return settings.getInt(DisplayWidth, 0);
    }

    public void saveDisplayWidth(int value) {
        editor.putInt(DisplayWidth, value);
        editor.commit();
    }

    public static final String DisplayHeight = "DISPLAYHEIGHT";

    public int getDisplayHeight() {
        return settings.getInt(DisplayHeight, 0);
    }

    public void saveDisplayHeight(int value) {
        editor.putInt(DisplayHeight, value);
        editor.commit();
    }

    public static final String DisplayDensity = "DISPLAYDENSITY";

    public float getDisplayDensity() {
        return settings.getFloat(DisplayDensity, 0);
    }

    public void saveDisplayDensity(float value) {
        editor.putFloat(DisplayDensity, value);
        editor.commit();
    }

    public static final String NightMode = "NIGHTMODE";

    public boolean getNightMode() {
        return settings.getBoolean(NightMode, false);
    }

    public void saveNightMode(boolean isNightMode) {
        editor.putBoolean(NightMode, isNightMode);
        editor.commit();
    }

    public static final String LargeFont = "LARGEFONT";

    public boolean getLargeFont() {
        return settings.getBoolean(LargeFont, false);
    }

    public void saveLargeFont(boolean isLargeFont) {
        editor.putBoolean(LargeFont, isLargeFont);
        editor.commit();
    }

    public static final String NoImgMode = "NOIMGMODE";

    public boolean getNoImgMode() {
        return settings.getBoolean(NoImgMode, false);
    }

    public void saveNoImgMode(boolean noImg) {
        editor.putBoolean(NoImgMode, noImg);
        editor.commit();
    }

    public static final String TokenId = "TOKENID";

    /**
     * Exactly 4 characters are stripped from each end, so this matches saveTokenId only while
     * Constant.TKPrefix and TKSuffix are 4 characters each. For example, a stored "abcdXYZ123wxyz"
     * of length 14 gives substring(4, 10), which is "XYZ123". A non-empty stored value shorter
     * than 8 characters makes substring throw.
     */
    public String getTokenId() {
        String tkid = settings.getString(TokenId, null);
        if (!StringHelper.isEmpty(tkid)) {
            tkid = tkid.substring(4, tkid.length() - 4);
        }
        return tkid;
    }

    public void saveTokenId(String value) {
        if (!StringHelper.isEmpty(value)) {
            // A value StringHelper treats as empty is stored without the wrapper, and getTokenId
            // returns it without stripping.
            value = Constant.TKPrefix + value + Constant.TKSuffix;
        }
        editor.putString(TokenId, value);
        editor.commit();
    }

    public static final String Vibrator = "VIBRATOR";

    public Boolean getVibrator() {
        // Vibration counts as on until false is saved.
        return settings.getBoolean(Vibrator, true);
    }

    public void saveVibrator(Boolean isVibrator) {
        // putBoolean takes a primitive, so unboxing a null Boolean throws NullPointerException.
        editor.putBoolean(Vibrator, isVibrator);
        editor.commit();
    }

    public static final String Ring = "RING";

    /**
     * An unset ring reads as null.
     */
    public String getRing() {
        return settings.getString(Ring, null);
    }

    public void saveRing(String value) {
        editor.putString(Ring, value);
        editor.commit();
    }

    //删除所有数据（保留屏幕尺寸与密度）
    public void removeAll() {
        // The display values are read before clear, because the commit drops every key.
        int displayWidth = getDisplayWidth();
        int displayHeight = getDisplayHeight();
        float displayDensity = getDisplayDensity();

        // A commit applies clear before any puts on the same Editor, so the three values put back
        // below survive. If they were never saved, they come back as 0.
        editor.clear();

        editor.putInt(DisplayWidth, displayWidth);
        editor.putInt(DisplayHeight, displayHeight);
        editor.putFloat(DisplayDensity, displayDensity);
        editor.commit();
    }
}
