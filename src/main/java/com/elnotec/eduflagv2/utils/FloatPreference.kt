/*
 * Backs a Float property with one shared-preferences key, read fresh on every access.
 */
package com.elnotec.eduflagv2.utils

import android.content.Context
import kotlin.reflect.KProperty

class FloatPreference(
    context: Context,
    key: String,
    private val defaultValue: Float = 0.0f
) : PreferenceDelegate<Float>(context, key) {
    /**
     * An unset key returns defaultValue, 0.0f unless given.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = context.getFloatData(key, defaultValue)
}
