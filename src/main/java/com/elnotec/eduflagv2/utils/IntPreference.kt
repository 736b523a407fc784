/*
 * Backs an Int property with one shared-preferences key, read fresh on every access.
 */
package com.elnotec.eduflagv2.utils

import android.content.Context
import kotlin.reflect.KProperty

class IntPreference(
    context: Context,
    key: String,
    private val defaultValue: Int = 0
) : PreferenceDelegate<Int>(context, key) {
    /**
     * An unset key returns defaultValue, 0 unless given.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = context.getIntData(key, defaultValue)
}
