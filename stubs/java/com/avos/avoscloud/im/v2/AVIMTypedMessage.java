// Stand-in for the LeanCloud SDK's AVIMTypedMessage, which no registry serves: a message whose
// content is the JSON (fastjson) of its @AVIMMessageField fields, in this class and every
// superclass up to here, plus "_lctype" from the class's @AVIMMessageType.
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class AVIMTypedMessage extends AVIMMessage {

    static final String TYPE_KEY = "_lctype";

    protected AVIMTypedMessage() {
    }

    /** The JSON of the annotated fields; a field of a subclass wins over a same-named one above. */
    @Override
    public final String getContent() {
        JSONObject json = new JSONObject();
        for (Class<?> c = getClass(); c != AVIMMessage.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AVIMMessageField annotation = field.getAnnotation(AVIMMessageField.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())
                        || json.containsKey(annotation.name())) {
                    continue;
                }
                Object value = read(field);
                if (value != null) {
                    json.put(annotation.name(), value);
                }
            }
        }
        json.put(TYPE_KEY, typeOf(getClass()));
        return JSON.toJSONString(json);
    }

    /** Fills the annotated fields from the JSON; fields whose name is absent keep their value. */
    @Override
    public final void setContent(String content) {
        JSONObject json = JSON.parseObject(content);
        if (json == null) {
            return;
        }
        for (Class<?> c = getClass(); c != AVIMMessage.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AVIMMessageField annotation = field.getAnnotation(AVIMMessageField.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())
                        || !json.containsKey(annotation.name())) {
                    continue;
                }
                write(field, json.getObject(annotation.name(), field.getGenericType()));
            }
        }
    }

    /** The type number of the nearest @AVIMMessageType on the class or its superclasses. */
    static int typeOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            AVIMMessageType annotation = c.getAnnotation(AVIMMessageType.class);
            if (annotation != null) {
                return annotation.type();
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no @AVIMMessageType");
    }

    private Object read(Field field) {
        try {
            field.setAccessible(true);
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(Field field, Object value) {
        try {
            field.setAccessible(true);
            if (value != null || !field.getType().isPrimitive()) {
                field.set(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
