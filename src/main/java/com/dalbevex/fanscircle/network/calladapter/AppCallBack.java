/*
 * Receives AppCallAdapter results: the raw Response on HTTP 200, otherwise a Resp plus the HTTP
 * status or -100.
 */
package com.dalbevex.fanscircle.network.calladapter;

import com.dalbevex.fanscircle.network.Resp;

import retrofit2.Call;
import retrofit2.Response;

public interface AppCallBack<T> {
    void onSuccess(Call<T> call, Response<T> response);
    void onFailure(Call<T> call, Resp resp, int httpCode);
}
