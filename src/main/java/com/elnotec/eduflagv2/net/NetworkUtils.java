/*
 * Declares an empty utility class with no fields or methods.
 */
package com.elnotec.eduflagv2.net;

public class NetworkUtils {
}
