/*
 * Plain data holder pairing an int version with a list of User contacts.
 */
package com.dalbevex.fanscircle.bean.netentity;

import com.dalbevex.fanscircle.bean.User;

import java.util.List;

public class FriendsVersionEntity {
    public int version;
    public List<User> contacts;
}
