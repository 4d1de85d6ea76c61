/*
 * Declares a single no-argument callback, noInternetConnexion, for implementers to be notified
 * through.
 */
package com.cysavel.blue.utils;

public interface NoInternetConnexionListener {

    public void noInternetConnexion();

}
