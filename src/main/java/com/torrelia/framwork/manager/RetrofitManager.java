/*
 * Builds Retrofit clients with RxJava2 call adapters and Gson conversion against server domains
 * from ServerUrls. createDefaultRetrofit always targets the base domain, while
 * createRetrofitForType picks the domain from a key.
 */
package com.torrelia.framwork.manager;

import app.config.ServerUrls;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 管理所有域名下的访问信息
 */
public class RetrofitManager {
    public static final String BASE_URL_KEY = "BaseUrl";
    public static final String AD_VERTICE_KEY = "AdVertice";
    private String baseUrl;
    private Retrofit retrofit;

    public Retrofit createDefaultRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrls.baseDomain())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    public Retrofit createRetrofitForType(String type) {
        // "AdVertice" selects the console domain and "BaseUrl" the base domain; any other key
        // leaves baseUrl as it was.
        if (AD_VERTICE_KEY.equals(type)) {
            baseUrl = ServerUrls.consoleDomain();
        } else if (BASE_URL_KEY.equals(type)) {
            baseUrl = ServerUrls.baseDomain();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    private RetrofitManager() {
    }    //构造函数

    /**
     * Every call returns a new manager, so no client or URL is shared between callers.
     */
    public static RetrofitManager getInstance() {
        return new RetrofitManager();
    }
}
