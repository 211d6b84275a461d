/*
 * Callback through which NetworkWrapper returns each ApiResponse to its caller.
 */
package com.obreza.apphelpers;

public interface ResponseCallback {

    void onResult(ApiResponse response);
}
