/*
 * Key-value storage on SharedPreferences through two separate paths. Instance set and get use the
 * private file "data", choose the typed call from the runtime class of the value or default, and
 * save synchronously with commit. Static helpers use the default preferences file once init has
 * stored the application context, and save with apply, so they share no keys with the "data" file.
 */
package com.fensazo.retailmsg.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class Preferences {

    private static final String FILE_NAME = "data";
    private Context context;

    public Preferences(Context context){
        this.context = context;
    }
    public void set(String key,Object value){
        try{
            // A null value throws here and is caught and logged; a type outside the five handled
            // (Double, for example) writes nothing, yet commit still runs.
            String type = value.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,context.MODE_PRIVATE);//打开或创建文件
            SharedPreferences.Editor editor = sp.edit();
            if("Integer".equals(type)){
                editor.putInt(key,(Integer)value);
            }else if("Boolean".equals(type)){
                editor.putBoolean(key,(Boolean)value);
            }else if("String".equals(type)){
                editor.putString(key,(String)value);
            }else if("Float".equals(type)){
                editor.putFloat(key,(Float)value);
            }else if("Long".equals(type)){
                editor.putLong(key,(Long)value);
            }
            editor.commit();
        }catch (Exception e){
            Log.e("SharedPreferencesUtil","XML配置文件保存操作异常"+e.getMessage());
        }
    }
    public Object get(String key,Object dafault){
        try{
            // The default's runtime class picks the read. Example: set("n", 5) then get("n", 0L)
            // calls getLong on an int entry, which throws ClassCastException, so the catch returns
            // 0L.
            String type = dafault.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,context.MODE_PRIVATE);
            if("Integer".equals(type)){
                return sp.getInt(key,(Integer)dafault);
            }else if("Boolean".equals(type)){
                return sp.getBoolean(key,(Boolean)dafault);
            }else if("String".equals(type)){
                return sp.getString(key,(String)dafault);
            }else if("Float".equals(type)){
                return sp.getFloat(key,(Float)dafault);
            }else if("Long".equals(type)){
                return sp.getLong(key,(Long)dafault);
            }
        }catch (Exception e){
            return dafault;
        }
        // Reached only when the default's type is none of the five handled.
        return null;
    }


    // Context
    private static Context sContext;

    // 初始化
    public static void init(Context context) {
        // Keeping the application context avoids holding an Activity for the life of the process;
        // init must run before any static helper, since sContext stays null until then.
        Preferences.sContext = context.getApplicationContext();
    }

    // boolean

    private static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    private static void saveBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, unlike the commit used by set.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    // int
    private static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    private static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    // long
    private static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    private static void saveLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    // String
    private static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    private static void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }


    // 获得应用默认的SharedPreferences
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }


}
