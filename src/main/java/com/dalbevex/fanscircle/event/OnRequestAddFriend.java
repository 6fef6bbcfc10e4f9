/*
 * Carries a NewFriendBean in a public field named user, for an add-friend request.
 */
package com.dalbevex.fanscircle.event;

import com.dalbevex.fanscircle.bean.im.NewFriendBean;

public class OnRequestAddFriend {

    public NewFriendBean user;

    public OnRequestAddFriend(NewFriendBean user) {
        this.user = user;
    }
}
