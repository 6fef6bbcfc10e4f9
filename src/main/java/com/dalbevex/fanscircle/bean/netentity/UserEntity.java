/*
 * Pairs a User with an access token and a refresh token.
 */
package com.dalbevex.fanscircle.bean.netentity;

import com.dalbevex.fanscircle.bean.User;

public class UserEntity {
    public User user;
    public String accessToken;
    public String refreshToken;
}
