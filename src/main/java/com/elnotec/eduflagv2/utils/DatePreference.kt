/*
 * Backs a Date property with one preferences key that holds epoch milliseconds.
 */
package com.elnotec.eduflagv2.utils

import android.content.Context
import java.util.Date
import kotlin.reflect.KProperty

class DatePreference(
    context: Context,
    key: String,
    private val defaultValue: Date = Date()
) : PreferenceDelegate<Date>(context, key) {
    /**
     * A stored 0 or a missing key returns defaultValue, which by default is the moment of
     * construction.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = context.getDateData(key, defaultValue)
}
