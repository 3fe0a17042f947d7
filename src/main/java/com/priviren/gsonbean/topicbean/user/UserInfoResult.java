/*
 * Adds one user, which is null until set, to the HttpBaseResult fields.
 */
package com.priviren.gsonbean.topicbean.user;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;

public class UserInfoResult extends HttpBaseResult {
    public Users user;
}
