package com.elnotec.eduflagv2.manager

import android.content.Context
import com.elnotec.eduflagv2.utils.getStringData
import com.elnotec.eduflagv2.utils.setSharedPreference

private const val KEY_CURRENT_ENDPOINT = "current_endpoint"

object EndpointManager {
    /**
     * Sets the endpoint for this application.
     * @param context Context needed to access the shared preferences.
     * @param endpoint Endpoint to be stored in the preferences.
     */
    @JvmStatic
    fun setEndpoint(context: Context, endpoint: String) {
        // Stored through setSharedPreference, so any write failure is silently swallowed.
        context.setSharedPreference(KEY_CURRENT_ENDPOINT, endpoint)
    }

    /**
     * Gets the endpoint stored in the preferences.
     * @param context Context needed to access the shared preferences.
     * @return The endpoint stored in the preferences.
     */
    @JvmStatic
    fun getEndpoint(context: Context): String? {
        // Empty string is the default, so a missing key and a stored empty value both end up as
        // null below.
        val endpoint = context.getStringData(KEY_CURRENT_ENDPOINT, "")
        // Return the endpoint only if it's not empty.
        return if (endpoint.isNotEmpty()) endpoint else null
    }
}
