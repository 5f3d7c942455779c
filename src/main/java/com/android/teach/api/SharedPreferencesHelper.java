/*
 * Wraps one private SharedPreferences file, "shared_data", behind static methods that choose the
 * typed accessor from the runtime class of a value. The preferences object and its single Editor
 * are static and are set only by the constructor. An instance must therefore exist before any
 * static call; otherwise they are null and throw NullPointerException. Each later construction
 * replaces both, and writes go through apply.
 */
package com.android.teach.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import java.util.Map;

public class SharedPreferencesHelper {
    public static final String FILE_NAME = "shared_data";

    private static SharedPreferences sharedPreferences;//SharedPreferences对象
    private static SharedPreferences.Editor editor;//Editor对象
    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);//得到SharedPreferences对象
        // This one Editor is reused by put, remove and clear.
        editor = sharedPreferences.edit();//调用edit函数得到编辑的 Editor接口
    }
    /**
     * SP中写入value，按value的类型选择写入方式
     */
    public static void put(String key, Object value){
        //判断class
        if (value instanceof String){
            editor.putString(key, (String)value);
        } else if (value instanceof Integer){
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean){
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float){
            editor.putFloat(key, (Float)value);
        } else if(value instanceof Long){
            editor.putLong(key, (Long)value);
        }else {
            // Other types are stored as their toString text; for example, a Double 1.5 becomes
            // "1.5" and can be read back only as a String. A null value reaches this branch and
            // throws NullPointerException.
            editor.putString(key, value.toString());
        }
        //SharedPreferencesCompat来提供(apply()方法)
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
    /**
     * 获取保存在SP中的值
     * 需要提供默认值
     */
    public static Object get(String key, Object defaultValue){
        // The default's class picks the getter, so get("n", 0) calls getInt. If "n" was stored as
        // another type, SharedPreferences throws ClassCastException.
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if(defaultValue instanceof Long){
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }else {
            // Other defaults, including null, read a String with a null fallback, so the given
            // default is not returned for a missing key.
            return sharedPreferences.getString(key, null);
        }
    }
    /**
     * 移除SP中对应key的值
     */
    public static void remove(String key){
        editor.remove(key);
        // apply writes asynchronously and reports no failure to the caller.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
    /**
     * 清除SP中的所有值
     */
    public static void clear(){
        editor.clear();
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
    /**
     * 判断是否存在key值
     */
    public static boolean contains(String key){
        return sharedPreferences.contains(key);
    }
    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(){
        return sharedPreferences.getAll();
    }

}
