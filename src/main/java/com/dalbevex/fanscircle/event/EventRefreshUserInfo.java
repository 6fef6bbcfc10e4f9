/*
 * Wraps a User as a refresh notice; set once in the constructor and exposed only through getUser.
 */
package com.dalbevex.fanscircle.event;

import com.dalbevex.fanscircle.bean.User;

public class EventRefreshUserInfo {
    private User user;

    public EventRefreshUserInfo(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
