/*
 * Generic response envelope carrying a payload, a numeric code and a message.
 */
package com.dalbevex.fanscircle.network;

public class Resp<T> {

    public T data;
    public int code;
    public String message;
}
