/*
 * Wraps Java's user preferences for B4A code in one node per package. Initialize must run first;
 * after it, typed Put and Get calls write and read values by key, and each Get returns the
 * caller's default when the key is missing or its text doesn't parse as that type. Clear, Flush
 * and GetKeys rethrow BackingStoreException as an unchecked RuntimeException.
 */
package com.cydatix;

import anywheresoftware.b4a.BA;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@BA.ShortName("SLPreferences")
@BA.Author("Alex Example")
@BA.Version(1.0f)
public class Prefs {

    /**
     * Null until Initialize runs, so calling any other method first throws NullPointerException.
     */
    Preferences prefs;

    public void Initialize(BA ba) {

	// Naming the node after the app's package keeps each package's keys apart under the user root.
	prefs = Preferences.userRoot().node(ba.packageName);
    }

    public void Clear() {

	try {
	    prefs.clear();
	} catch (BackingStoreException e) {
	    throw new RuntimeException(e);
	}
    }

    public void PutString(String key, String value) {

	prefs.put(key, value);
    }

    public void PutBoolean(String key, boolean value) {

	prefs.putBoolean(key, value);
    }

    public void PutByteArray(String key, byte[] value) {

	// The bytes are stored as Base64 text.
	prefs.putByteArray(key, value);
    }

    public void PutDouble(String key, double value) {

	prefs.putDouble(key, value);
    }

    public void PutFloat(String key, float value) {

	prefs.putFloat(key, value);
    }

    public void PutInt(String key, int value) {

	prefs.putInt(key, value);
    }

    public void PutLong(String key, long value) {

	prefs.putLong(key, value);
    }

    public void Remove(String key) {

	prefs.remove(key);
    }

    public void Flush() {
	try {
	    // Without this call, writes may reach the backing store only later.
	    prefs.flush();
	} catch (BackingStoreException e) {
	    throw new RuntimeException(e);
	}
    }

    public String GetString(String key, String defvalue) {

	return prefs.get(key, defvalue);
    }

    public boolean GetBoolean(String key, boolean defvalue) {

	return prefs.getBoolean(key, defvalue);
    }

    public byte[] GetByteArray(String key, byte[] defvalue) {

	return prefs.getByteArray(key, defvalue);
    }

    public double GetDouble(String key, double defvalue) {

	return prefs.getDouble(key, defvalue);
    }

    public float GetFloat(String key, float defvalue) {

	return prefs.getFloat(key, defvalue);
    }

    public int GetInt(String key, int defvalue) {

	return prefs.getInt(key, defvalue);
    }

    public long GetLong(String key, long defvalue) {

	return prefs.getLong(key, defvalue);
    }

    public String[] GetKeys() {
	try {
	    // Lists only this node's keys, and gives an empty array when there are none.
	    return prefs.keys();
	} catch (BackingStoreException e) {
	    throw new RuntimeException(e);
	}
    }
}
