/*
 * Carries a user id and name, a session string and a loginAppAuth flag.
 */
package com.elnozo.atompi.bean.response;

public class Login {
    public long userId;
    public String userName;
    public String elnozo_session;
    public boolean loginAppAuth;
}
