// Stand-in for the LeanCloud SDK's AVIMMessageManager, which no registry serves: the process-wide
// registries of typed message classes (by "_lctype"), of message handlers (by message class) and of
// the conversation event handler, which the in-process hub (AVIMHub) dispatches to.
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AVIMMessageManager {

    private static final Map<Integer, Class<? extends AVIMTypedMessage>> TYPES = new HashMap<>();
    private static final Map<Class<? extends AVIMMessage>, Set<MessageHandler>> HANDLERS =
            new LinkedHashMap<>();
    private static AVIMConversationEventHandler conversationEventHandler;

    static {
        registerAVIMMessageType(AVIMTextMessage.class);
        registerAVIMMessageType(AVIMImageMessage.class);
        registerAVIMMessageType(AVIMAudioMessage.class);
    }

    private AVIMMessageManager() {
    }

    /** Registers a class under its own @AVIMMessageType number; a class without one is refused. */
    public static void registerAVIMMessageType(Class<? extends AVIMTypedMessage> type) {
        AVIMMessageType annotation = type.getAnnotation(AVIMMessageType.class);
        if (annotation == null) {
            throw new IllegalArgumentException(type.getName() + " has no @AVIMMessageType");
        }
        synchronized (TYPES) {
            TYPES.put(annotation.type(), type);
        }
    }

    /** Adds a handler for messages of the class and its subclasses; a repeat adds nothing. */
    public static void registerMessageHandler(Class<? extends AVIMMessage> type, MessageHandler handler) {
        synchronized (HANDLERS) {
            Set<MessageHandler> handlers = HANDLERS.get(type);
            if (handlers == null) {
                handlers = new LinkedHashSet<>();
                HANDLERS.put(type, handlers);
            }
            handlers.add(handler);
        }
    }

    /** Forgets the message handlers (AVIMHub.reset); the types stay registered. */
    static void clearHandlers() {
        synchronized (HANDLERS) {
            HANDLERS.clear();
        }
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }

    /**
     * Rebuilds a typed message of the registered class named by the content's "_lctype", its fields
     * filled from the content. Null when the content is not a JSON object or its type is unknown.
     */
    public static AVIMTypedMessage parseTypedMessage(String content) {
        JSONObject json;
        try {
            json = JSON.parseObject(content);
        } catch (RuntimeException e) {
            return null;
        }
        Integer type = json == null ? null : json.getInteger(AVIMTypedMessage.TYPE_KEY);
        Class<? extends AVIMTypedMessage> c;
        synchronized (TYPES) {
            c = type == null ? null : TYPES.get(type);
        }
        if (c == null) {
            return null;
        }
        try {
            Constructor<? extends AVIMTypedMessage> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            AVIMTypedMessage message = constructor.newInstance();
            message.setContent(content);
            return message;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + c.getName(), e);
        }
    }

    /** A typed message when the content names a registered type, else a plain message. */
    static AVIMMessage rebuild(String content) {
        AVIMMessage message = parseTypedMessage(content);
        if (message == null) {
            message = new AVIMMessage();
            message.setContent(content);
        }
        return message;
    }

    /** The handlers whose registered class the message is an instance of, in registration order. */
    static List<MessageHandler> handlersFor(AVIMMessage message) {
        List<MessageHandler> result = new ArrayList<>();
        synchronized (HANDLERS) {
            for (Map.Entry<Class<? extends AVIMMessage>, Set<MessageHandler>> e : HANDLERS.entrySet()) {
                if (e.getKey().isAssignableFrom(message.getClass())) {
                    result.addAll(e.getValue());
                }
            }
        }
        return result;
    }

    static AVIMConversationEventHandler getConversationEventHandler() {
        return conversationEventHandler;
    }
}
