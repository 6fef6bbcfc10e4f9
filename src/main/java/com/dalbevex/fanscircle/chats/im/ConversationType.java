/*
 * Maps the conversation type stored under the "type" attribute to Single (0) or Group (1); fromInt
 * treats any value of 2 or more as Group.
 */
package com.dalbevex.fanscircle.chats.im;

public enum ConversationType {
  Single(0), Group(1);
  int value;

  ConversationType(int value) {
    this.value = value;
  }

  public static final String ATTR_TYPE_KEY = "attr.type";
  public static final String TYPE_KEY = "type";

  public static ConversationType fromInt(int value) {
    return value < 2 ? ConversationType.values()[value] : ConversationType.Group;
  }

  public int getValue() {
    return this.value;
  }
}
