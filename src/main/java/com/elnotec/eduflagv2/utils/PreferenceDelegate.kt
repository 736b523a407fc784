/*
 * Shares the write path of the typed preference delegates, so subclasses supply only getValue.
 */
package com.elnotec.eduflagv2.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class PreferenceDelegate<T>(protected val context: Context, protected val key: String) :
    ReadWriteProperty<Any, T> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // Only Float, Boolean, Int, String, Long and Date values get stored, and write failures
        // are silently ignored.
        context.setSharedPreference(key, value as Any)
    }
}
