/*
 * Empty supertype shared by the message callback interfaces; it declares no methods.
 */
package com.priviren.model.msg.api;

public interface MessageCallback {

}
