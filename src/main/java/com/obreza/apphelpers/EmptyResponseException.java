package com.obreza.apphelpers;

/**
 * Given to a ResponseCallback when the server answered with an empty body.
 */
public class EmptyResponseException extends Exception {
}
