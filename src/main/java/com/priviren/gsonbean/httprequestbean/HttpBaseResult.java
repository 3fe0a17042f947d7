package com.priviren.gsonbean.httprequestbean;

/**
 * Base of the Retrofit reply beans (the reply also carries errCode and msg).
 */
public class HttpBaseResult {
}
