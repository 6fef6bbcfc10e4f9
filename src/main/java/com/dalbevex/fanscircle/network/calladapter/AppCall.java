/*
 * A Retrofit-style call whose enqueue reports to an AppCallBack, while execute still returns a
 * Retrofit Response.
 */
package com.dalbevex.fanscircle.network.calladapter;

import java.io.IOException;

import retrofit2.Response;

public interface AppCall<T> {
    Response<T> execute() throws IOException;

    void enqueue(AppCallBack<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    AppCall<T> clone();
}
