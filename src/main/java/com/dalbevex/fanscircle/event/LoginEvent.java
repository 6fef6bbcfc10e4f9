/*
 * Carries a User in a public mutable field, marking a login.
 */
package com.dalbevex.fanscircle.event;

import com.dalbevex.fanscircle.bean.User;

public class LoginEvent {

    public User user;

    public LoginEvent(User user) {
        this.user = user;
    }
}
