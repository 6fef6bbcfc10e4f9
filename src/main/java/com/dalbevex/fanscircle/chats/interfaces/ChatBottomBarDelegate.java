/*
 * Callbacks from a chat input bar: three button taps, and hooks before and after a typed message
 * is sent, the last one receiving any send error.
 */
package com.dalbevex.fanscircle.chats.interfaces;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public interface ChatBottomBarDelegate {
    void onQuestionClick();

    void onPostClick();

    void onPictureClick();

    void beforeMessageSend(AVIMTypedMessage message);

    void onMessageSended(AVIMTypedMessage message, AVIMException e);

}
