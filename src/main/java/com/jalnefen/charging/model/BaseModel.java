/*
 * Base for the models: each subclass passes its Retrofit service interface and gets four proxies
 * of it, one per backend. The four static builders share the same Gson converter and RxJava2 call
 * adapter and differ only in base URL and OkHttp client; DRIVER_ODR uses Http.CLIENT_DRIVER_OCR
 * while the rest use Http.CLIENT. Subclasses then choose, per request, which of api, apiPay,
 * apiDriverOcr or api_new_pay_entry to call, so the same interface method can reach different
 * hosts.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.Http;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseModel<T> {

    /**
     * The builders are static and shared by every model; each constructor calls build() on them,
     * so a change to one here affects all models created afterwards.
     */
    public static Retrofit.Builder BUILDER = new Retrofit.Builder()
            .baseUrl("https://app.example/")
            .addConverterFactory(GsonConverterFactory.create(buildGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(Http.CLIENT);

    public static Retrofit.Builder BUILDER_PAY = new Retrofit.Builder()
            .baseUrl("https://pay.example/")
            .addConverterFactory(GsonConverterFactory.create(buildGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(Http.CLIENT);

    public static Retrofit.Builder DRIVER_ODR = new Retrofit.Builder()
            .baseUrl("https://dm-53.data.aliyun.com/")
            .addConverterFactory(GsonConverterFactory.create(buildGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(Http.CLIENT_DRIVER_OCR);

    public static Retrofit.Builder NEW_PAY_ENTRY = new Retrofit.Builder()
        .baseUrl("https://order.example/")
        .addConverterFactory(GsonConverterFactory.create(buildGson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(Http.CLIENT);

    protected T api;
    protected T apiPay;
    protected T apiDriverOcr;
    protected T api_new_pay_entry;

    /**
     * Each constructor call builds four Retrofit instances and four proxies, even when the
     * subclass calls only one of them.
     */
    public BaseModel(Class<T> service) {
        api = BUILDER.build().create(service);
        apiPay = BUILDER_PAY.build().create(service);
        apiDriverOcr = DRIVER_ODR.build().create(service);
        api_new_pay_entry = NEW_PAY_ENTRY.build().create(service);
    }

    /**
     * serializeNulls writes null fields as JSON null instead of dropping them, and IDENTITY keeps
     * Java field names unchanged as JSON keys.
     */
    public static Gson buildGson() {
        return new GsonBuilder().serializeNulls().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    }
}
