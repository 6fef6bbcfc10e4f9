/*
 * Maps the user-info map from a Umeng social login into the app's User, with one converter per
 * platform. Each converter copies the id, nickname, gender and avatar keys it finds and sets a
 * fixed thirdType per platform. A null map, or a platform other than SINA, QQ and WEIXIN, yields
 * null.
 */
package com.dalbevex.fanscircle.views;

import com.dalbevex.fanscircle.bean.User;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdAccountHelper {
    public static User convert2AppUser(SHARE_MEDIA mediaType, Map<String, String> userInfoMap) {
        if (userInfoMap == null) {
            return null;
        }
        User user = null;
        switch (mediaType) {
            case SINA:
                user = convertUserFromSina(userInfoMap);
                break;
            case QQ:
                user = convertUserFromQQ(userInfoMap);
                break;
            case WEIXIN:
                user = convertUserFromWeChat(userInfoMap);
                break;
        }
        return user;
    }

    private static User convertUserFromWeChat(Map<String, String> userInfoMap) {
        User user = new User();
        // A missing key leaves that field as User initialises it; the id string is copied into
        // thirdToken as well.
        if (userInfoMap.containsKey("unionid")) {
            user.thirdId = userInfoMap.get("unionid");
            user.thirdToken = user.thirdId;
        }
        if (userInfoMap.containsKey("screen_name")) {
            user.nickName = userInfoMap.get("screen_name");
        }
        if (userInfoMap.containsKey("gender")) {
            // Gender becomes 0 only when the value equals "1", ignoring case; any other value,
            // including a null one, becomes 1.
            user.gender = "1".equalsIgnoreCase(userInfoMap.get("gender")) ? 0 : 1;
        }
        if (userInfoMap.containsKey("profile_image_url")) {
            user.avatar = userInfoMap.get("profile_image_url");
        }
        user.thirdType = "2";
        return user;
    }

    private static User convertUserFromQQ(Map<String, String> userInfoMap) {
        User user = new User();
        if (userInfoMap.containsKey("openid")) {
            user.thirdId = userInfoMap.get("openid");
            user.thirdToken = user.thirdId;
        }
        if (userInfoMap.containsKey("screen_name")) {
            user.nickName = userInfoMap.get("screen_name");
        }
        if (userInfoMap.containsKey("gender")) {
            // Same 0/1 encoding, but 0 requires QQ's value to equal the text compared here.
            user.gender = "男".equalsIgnoreCase(userInfoMap.get("gender")) ? 0 : 1;
        }
        if (userInfoMap.containsKey("profile_image_url")) {
            user.avatar = userInfoMap.get("profile_image_url");
        }
        user.thirdType = "3";
        return user;
    }

    /**
     * Callable directly, which skips convert2AppUser's null check, so the caller must pass a
     * non-null map.
     */
    public static User convertUserFromSina(Map<String, String> userInfoMap) {
        User user = new User();
        if (userInfoMap.containsKey("id")) {
            user.thirdId = userInfoMap.get("id");
            user.thirdToken = user.thirdId;
        }
        if (userInfoMap.containsKey("screen_name")) {
            user.nickName = userInfoMap.get("screen_name");
        }
        if (userInfoMap.containsKey("gender")) {
            // Same encoding again; here 0 requires "m" in either case.
            user.gender = "m".equalsIgnoreCase(userInfoMap.get("gender")) ? 0 : 1;
        }
        if (userInfoMap.containsKey("profile_image_url")) {
            user.avatar = userInfoMap.get("profile_image_url");
        }
        user.thirdType = "1";
        return user;
    }
}
