package com.obreza.apphelpers;

/**
 * Given to a ResponseCallback when the device has no network connection.
 */
public class NetworkException extends Exception {
}
