/*
 * Callback that receives a code, two integer arguments and an object.
 */
package com.priviren.logic.event;

public interface EventListener {
    void handleMessage(int code, int arg1, int arg2, Object obj);
}
