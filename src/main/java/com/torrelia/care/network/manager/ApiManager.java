package com.torrelia.care.network.manager;

import com.torrelia.framwork.manager.RetrofitManager;

/**
 * Holds the one {@link ApiService} of the app server, built on the default Retrofit (base
 * domain of ServerUrls, Gson). Callers reach it under four names: createService(), getApi(),
 * getService() and getApiService() all return the same service.
 */
public class ApiManager {
    private static volatile ApiManager instance;
    private final ApiService service;

    private ApiManager() {
        service = RetrofitManager.getInstance().createDefaultRetrofit().create(ApiService.class);
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    public ApiService createService() {
        return service;
    }

    public ApiService getApi() {
        return service;
    }

    public ApiService getService() {
        return service;
    }

    public ApiService getApiService() {
        return service;
    }
}
