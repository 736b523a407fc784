/*
 * Backs a Long property with one shared-preferences key, read fresh on every access.
 */
package com.elnotec.eduflagv2.utils

import android.content.Context
import kotlin.reflect.KProperty

class LongPreference(
    context: Context,
    key: String,
    private val defaultValue: Long = 0L
) : PreferenceDelegate<Long>(context, key) {
    /**
     * An unset key returns defaultValue, 0L unless given.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = context.getLongData(key, defaultValue)
}
