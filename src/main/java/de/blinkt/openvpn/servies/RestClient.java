/*
 * A process-wide Retrofit client for ApiService, built on first use.
 */
package de.blinkt.openvpn.servies;

import android.content.Context;

import de.blinkt.openvpn.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    private static RestClient instance;
    private final ApiService apiService;

    private RestClient(Context context) {
        // Takes the base URL from resources, uses Gson for bodies, and uses the RxJava2 adapter so
        // ApiService can return an Observable.
        apiService = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Only the first call's context is used, and later calls return the same instance; the tests
     * reach their mock server by starting it on base_url's port.
     */
    public static synchronized RestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RestClient(context);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
