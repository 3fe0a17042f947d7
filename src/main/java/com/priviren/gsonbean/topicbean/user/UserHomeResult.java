/*
 * Groups a user's info, dynamic and replay page, each starting as a fresh empty object.
 */
package com.priviren.gsonbean.topicbean.user;

import com.priviren.gsonbean.home.Dynamic;

public class UserHomeResult {
    public Users userInfo = new Users();
    public Dynamic dynamic = new Dynamic();
    public Replay replay = new Replay();
}
