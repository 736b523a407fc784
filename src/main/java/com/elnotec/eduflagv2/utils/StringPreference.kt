/*
 * Backs a String property with one shared-preferences key, read fresh on every access.
 */
package com.elnotec.eduflagv2.utils

import android.content.Context
import kotlin.reflect.KProperty

class StringPreference(
    context: Context,
    key: String,
    private val defaultValue: String = ""
) : PreferenceDelegate<String>(context, key) {
    /**
     * An absent key reads as defaultValue, empty unless given.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = context.getStringData(key, defaultValue)
}
