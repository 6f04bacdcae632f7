/*
 * Declares the account server's REST calls as Retrofit methods and builds one shared proxy,
 * apiService, on which screens enqueue calls. Gson converts request bodies and replies.
 */
package com.pridelia.cleannetforkids.api;

import android.os.Handler;
import android.os.Looper;

import com.pridelia.cleannetforkids.model.CheckOwner;
import com.pridelia.cleannetforkids.model.CheckOwnerResponse;
import com.pridelia.cleannetforkids.model.Child;
import com.pridelia.cleannetforkids.model.DeviceChildResponse;
import com.pridelia.cleannetforkids.model.ListChildResponse;
import com.pridelia.cleannetforkids.model.User;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The account server's API. The base URL is the system property "api.base.url"; callbacks are
 * delivered on the main Looper.
 */
public interface ApiService {
    /**
     * Retrofit resolves relative paths like "api/login" against this base URL, which must end in
     * '/'.
     */
    String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080/");

    /**
     * Built once, when the interface is first used. The callback executor posts each onResponse
     * and onFailure to the main thread so handlers can update views.
     */
    ApiService apiService = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(ApiService.class);

    @POST("api/signup")
    Call<User> signUp(@Body User user);

    @POST("api/login")
    Call<User> login(@Body User user);

    /**
     * {id} in the path is filled from the id argument, and token is sent as the Authorization
     * header.
     */
    @GET("api/users/{id}/children")
    Call<ListChildResponse> getChild(@Header("Authorization") String token, @Path("id") String id);

    @POST("api/children")
    Call<Child> addNewChild(@Header("Authorization") String token, @Body Child child);

    @POST("api/devices")
    Call<DeviceChildResponse> checkChildDevice(@Body DeviceChildResponse deviceChildResponse);

    @POST("api/owner-check")
    Call<CheckOwnerResponse> checkOwner(@Body CheckOwner checkOwner);
}
