/*
 * Lets Retrofit service methods declare AppCall<X> return types. For those it builds an adapter
 * that reports X as the body type and wraps each Retrofit Call in an AppCallAdapter with the
 * Retrofit instance's callback executor.
 */
package com.dalbevex.fanscircle.network.calladapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class AppCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<AppCall<?>> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so other
        // factories are tried.
        if (getRawType(returnType) != AppCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("RcCall must have generic type (e.g., RcCall<ResponseBody>)");
        }
        // For AppCall<UserEntity> the response type is UserEntity, the type the body is converted
        // into.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Executor callbackExecutor = retrofit.callbackExecutor();

        return new CallAdapter<AppCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> AppCall<R> adapt(Call<R> call) {
                return new AppCallAdapter<R>(call, callbackExecutor);
            }
        };
    }
}
