package com.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent as the query of a GET or the form body of a POST.
 */
public class HttpParam {
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, Object value) {
        params.put(key, String.valueOf(value));
    }
}
