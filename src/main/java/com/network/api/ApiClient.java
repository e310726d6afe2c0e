package com.network.api;

import com.application.core.AppContext;
import com.talvitra.compres.ssys.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's services. kind 2 is the config service, kind 4 the translation
 * service; their base URLs are the strings in res/values/config.xml.
 */
public class ApiClient {

    private final ApiService service;

    public ApiClient(int kind) {
        int baseUrl = kind == 4 ? R.string.translate_base_url : R.string.config_base_url;
        service = new Retrofit.Builder()
                .baseUrl(AppContext.CONTEXT.getString(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
