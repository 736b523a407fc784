/*
 * Holds a name and an endpoint string as one value-compared record.
 */
package com.elnotec.eduflagv2.data.models

data class SchoolEndpoint(val name: String, val endpoint: String)
