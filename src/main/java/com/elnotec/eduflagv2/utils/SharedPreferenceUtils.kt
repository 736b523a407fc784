package com.elnotec.eduflagv2.utils

import android.content.Context
import java.util.Date

/**
 * Sets the shared preference.
 * @param key Key of the shared preference.
 * @param value Value of the shared preference.
 */
fun Context.setSharedPreference(
    key: String,
    value: Any
) {
    try {
        // Every helper here uses this same file name, so all keys share one namespace.
        val editor = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).edit()
        // Values of other types match no branch, and apply below commits an empty edit.
        when (value) {
            is Float -> {
                editor.putFloat(key, value)
            }
            is Boolean -> {
                editor.putBoolean(key, value)
            }
            is Int -> {
                editor.putInt(key, value)
            }
            is String -> {
                editor.putString(key, value)
            }
            is Long -> {
                editor.putLong(key, value)
            }
            is Date -> {
                // Dates are stored as epoch milliseconds, so getLongData on the same key reads
                // them back.
                editor.putLong(key, value.time)
            }
        }
        // apply writes asynchronously; reads in this process see the value at once.
        editor.apply()
    } catch (ex: java.lang.Exception) {
        // Do nothing.
    }
}

/**
 * Gets the shared preference with the given key.
 * @param key Key of the shared preference.
 * @return Value of the shared preference.
 */
fun Context.getSharedPreference(key: String): Any? {
    // Returns the raw stored object, or null when the key is absent.
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)
        ?.all?.get(key)
}

/**
 * Gets the boolean data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @return Shared preference data.
 */
fun Context.getBooleanData(key: String): Boolean? {
    // Absent key reads as false, not null, despite the nullable return type.
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getBoolean(key, false)
}

/**
 * Gets the boolean data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @param defaultValue Default value.
 * @return Shared preference data.
 */
fun Context.getBooleanData(key: String, defaultValue: Boolean): Boolean {
    // Reading a key stored with another type throws ClassCastException; only the null case falls
    // back.
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getBoolean(key, defaultValue) ?: defaultValue
}

/**
 * Gets the float data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @return Shared preference data.
 */
fun Context.getFloatData(key: String): Float? {
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getFloat(key, 0f)
}

/**
 * Gets the float data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @param defaultValue Default value.
 * @return Shared preference data.
 */
fun Context.getFloatData(key: String, defaultValue: Float): Float {
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getFloat(key, defaultValue) ?: defaultValue
}

/**
 * Gets the int data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @return Shared preference data.
 */
fun Context.getIntData(key: String): Int? {
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getInt(key, 0)
}

/**
 * Gets the int data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @param defaultValue Default value.
 * @return Shared preference data.
 */
fun Context.getIntData(key: String, defaultValue: Int): Int {
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getInt(key, defaultValue) ?: defaultValue
}

/**
 * Gets the string data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @return Shared preference data.
 */
fun Context.getStringData(key: String): String? {
    // Returns null only when the key is absent.
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getString(key, null)
}

/**
 * Gets the string data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @param defaultValue Default value.
 * @return Shared preference data.
 */
fun Context.getStringData(key: String, defaultValue: String): String {
    // Stored null or absent key both yield defaultValue.
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getString(key, defaultValue) ?: defaultValue
}

/**
 * Gets the long data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @return Shared preference data.
 */
fun Context.getLongData(key: String): Long? {
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getLong(key, 0L)
}

/**
 * Gets the long data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @param defaultValue Default value.
 * @return Shared preference data.
 */
fun Context.getLongData(key: String, defaultValue: Long): Long {
    return getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getLong(key, defaultValue) ?: defaultValue
}

/**
 * Gets the date data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @return Shared preference data.
 */
fun Context.getDateData(key: String): Date? {
    var date: Date? = null
    val timeInMillis = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getLong(key, 0L)

    // 0 is treated as unset, so a date at the epoch itself reads back as null.
    if (timeInMillis != null && timeInMillis != 0L) {
        date = Date(timeInMillis)
    }
    return date
}

/**
 * Gets the date data from shared preferences with the given key.
 * @param key Key of the shared preference.
 * @param defaultValue Default value.
 * @return Shared preference data.
 */
fun Context.getDateData(key: String, defaultValue: Date): Date {
    var date: Date = defaultValue
    val timeInMillis = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)?.getLong(key, defaultValue.time)

    // A stored 0 also falls back to defaultValue, same as an absent key.
    if (timeInMillis != null && timeInMillis != 0L) {
        date = Date(timeInMillis)
    }
    return date
}

/**
 * Deletes the data from shared preferences with the given key.
 * @param key Key of the preference to be deleted.
 */
fun Context.deleteData(key: String) {
    // Unlike setSharedPreference, errors here are not caught.
    getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).edit().remove(key).apply()
}
