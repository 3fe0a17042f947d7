package com.priviren.gsonbean.httprequestbean;

/**
 * Base of the Retrofit request bodies.
 */
public class HttpBaseRequest {
}
