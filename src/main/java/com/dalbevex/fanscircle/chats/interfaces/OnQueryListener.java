/*
 * A generic one-method callback that receives a query's result when it is done.
 */
package com.dalbevex.fanscircle.chats.interfaces;

public abstract class OnQueryListener<T> {
    public abstract void onQueryDone(T t);
}
