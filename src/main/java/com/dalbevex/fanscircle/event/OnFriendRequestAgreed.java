/*
 * Carries the User attached to an agreed friend request, as a public field.
 */
package com.dalbevex.fanscircle.event;

import com.dalbevex.fanscircle.bean.User;

public class OnFriendRequestAgreed {

    public User user;

    public OnFriendRequestAgreed(User user) {
        this.user = user;
    }
}
