package com.elbedor.acesappsolitaire.interfaces;

/**
 * Callback with two paths: a response string on success, an error string otherwise.
 */
public interface IServiceCallback {
    void onResponse(String response);
    void onError(String error);
}
