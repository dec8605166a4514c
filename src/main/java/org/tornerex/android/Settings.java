/*
 * Stores and reads app preferences through static methods over the default SharedPreferences of
 * one Context. setApplication must run before any getter or setter, because it is what creates the
 * shared reader and writer; until then both are null and every get or set call throws a
 * NullPointerException. Missing keys give fixed defaults: -1 for numbers, false for booleans, ""
 * for strings and char 0 for chars. Byte, short and char values have no storage type of their own,
 * so they are kept as int or as a one-character string.
 */
package org.tornerex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

  /**
   * Stays null until setApplication; hasApplication reports only whether this is set.
   */
  static Context application = null;
  
  /**
   * One editor, shared by every set overload and created from reader in setApplication.
   */
  static SharedPreferences.Editor writer = null;
  
  static SharedPreferences reader = null;
  
  public static String get(String setting) {
    return Settings.getString(setting);
  }
  
  public static Context getApplication() {
    return Settings.application;
  }
  
  public static boolean getBoolean(String setting) {
    return Settings.reader.getBoolean(setting,false);
  }
  
  public static byte getByte(String setting) {
    // Bytes are stored as int by set(String, byte), so the cast gives back the same value; a
    // missing key gives (byte)-1, which is -1.
    return (byte)Settings.reader.getInt(setting,-1);
  }
  
  public static char getChar(String setting) {
    // Chars are stored as one-character strings, so only the first character matters; a missing or
    // empty value gives char 0.
    String stringValue = Settings.reader.getString(setting,"");
    if (stringValue.equals("")) {
      return (char)0;
    }
    return stringValue.charAt(0);
  }
  
  public static double getDouble(String setting) {
    return Settings.reader.getFloat(setting,-1);  // no getDouble function, so just call getFloat instead
  }
  
  public static float getFloat(String setting) {
    return Settings.reader.getFloat(setting,-1);
  }
  
  public static int getInt(String setting) {
    return Settings.reader.getInt(setting,-1);
  }
  
  public static long getLong(String setting) {
    return Settings.reader.getLong(setting,-1);
  }
  
  public static short getShort(String setting) {
    return (short)Settings.reader.getInt(setting,-1);
  }
  
  public static String getString(String setting) {
    return Settings.reader.getString(setting,"");
  }
  
  public static boolean hasApplication() {
    return Settings.application != null;

  }
  
  public static void set(String key, boolean value) {
    Settings.writer.putBoolean(key,value);
    // Each setter commits right after its put, so every call is written on its own rather than
    // batched.
    Settings.writer.commit();
  }
  
  public static void set(String key, byte value) {
    Settings.writer.putInt(key,value);
    Settings.writer.commit();
  }
  
  public static void set(String key, char value) {
    Settings.writer.putString(key,""+value);
    Settings.writer.commit();
  }
  
  public static void set(String key, double value) {
    Settings.writer.putFloat(key,(float)value);    // no putDouble function, so just call putFloat instead
    Settings.writer.commit();
  }
  
  public static void set(String key, float value) {
    Settings.writer.putFloat(key,value);
    Settings.writer.commit();
  }
  
  public static void set(String key, int value) {
    Settings.writer.putInt(key,value);
    Settings.writer.commit();
  }
  
  public static void set(String key, long value) {
    Settings.writer.putLong(key,value);
    Settings.writer.commit();
  }
  
  public static void set(String key, short value) {
    Settings.writer.putInt(key,value);
    Settings.writer.commit();
  }
  
  public static void set(String key, String value) {
    Settings.writer.putString(key,value);
    Settings.writer.commit();
  }
  
  public static void setApplication(Context application) {
    Settings.application = application;
    // The reader must exist first, because the writer comes from reader.edit().
    Settings.reader = PreferenceManager.getDefaultSharedPreferences(Settings.application);
    Settings.writer = Settings.reader.edit();
  }
  
}
