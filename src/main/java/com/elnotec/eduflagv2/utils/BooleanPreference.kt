/*
 * Backs a Boolean property with one shared-preferences key; writes go through the inherited
 * setter.
 */
package com.elnotec.eduflagv2.utils

import android.content.Context
import kotlin.reflect.KProperty

class BooleanPreference(
    context: Context,
    key: String,
    private val defaultValue: Boolean = false
) : PreferenceDelegate<Boolean>(context, key) {
    /**
     * Each read queries preferences afresh, and an unset key yields defaultValue, false unless
     * given.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = context.getBooleanData(key, defaultValue)
}
