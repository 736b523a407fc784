package com.elnotec.eduflagv2.manager

import com.elnotec.eduflagv2.App

object UrlManager {
    /**
     * Gets the base url, falling back to the default host when no endpoint is stored.
     * @return Base url.
     */
    @JvmStatic
    fun getBaseUrl(): String {
        // Reads preferences on every call, so a newly set endpoint takes effect on the next url
        // built.
        val endpoint = EndpointManager.getEndpoint(App.instance.applicationContext)
        // With nothing stored the default host is used, so url building never fails for lack of an
        // endpoint.
        return endpoint ?: "https://school-api.example"
    }

    /**
     * Gets the api url built on the base url.
     * @return Api url.
     */
    @JvmStatic
    fun getApiUrl(): String {
        return "${getBaseUrl()}/apis/user"
    }

    /**
     * Generates the url for the given api.
     * @param apiUrl Api url, which is then appended to the initial api url.
     * @return Generated api url.
     */
    @JvmStatic
    fun generateApiUrl(apiUrl: String): String {
        // apiUrl is appended as is; it should start with "/", e.g. "/login" gives
        // "<base>/apis/user/login".
        return "${getApiUrl()}$apiUrl"
    }
}
