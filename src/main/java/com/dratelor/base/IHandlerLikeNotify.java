package com.dratelor.base;

/**
 * Receives the results of the device SDK. It may be called from any thread.
 */
public interface IHandlerLikeNotify {

    void onNotify(int what, int arg1, int arg2, Object obj);
}
