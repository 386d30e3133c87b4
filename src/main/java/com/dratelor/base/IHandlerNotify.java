package com.dratelor.base;

/**
 * A notifier that also handles on its own handler's thread what onNotify posted there.
 */
public interface IHandlerNotify extends IHandlerLikeNotify {

    void onHandler(int what, int arg1, int arg2, Object obj);
}
