/*
 * Login request carrying only the phone number given to its constructor.
 */
package com.priviren.gsonbean.httprequestbean;

/**
 * 登陆请求对象
 */
public class LoginRequest extends HttpBaseRequest {
    public String phone;

    public LoginRequest(String phone) {
        this.phone = phone;
    }
}
