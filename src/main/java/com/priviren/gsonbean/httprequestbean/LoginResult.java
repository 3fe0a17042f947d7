package com.priviren.gsonbean.httprequestbean;

/**
 * 登录返回对象
 */
public class LoginResult extends HttpBaseResult {

}
