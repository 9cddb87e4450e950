/*
 * Lazily builds and caches one Retrofit client per service instance. Subclasses supply the API
 * interface and a service name, and the first getService call resolves the endpoint and creates
 * the proxy. Later calls return the same proxy.
 */
package com.garbevik.multiplayer;

import com.garbevik.multiplayer.endpoints.ServiceEndpointProvider;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Base of the REST services. Each names its Retrofit API interface and its service name; the API is built once, on
 * first use, against the endpoint configured for that name.
 */
public abstract class GenericService<API> {

    private API service;

    protected abstract Class<API> getAPIClass();

    protected abstract String getServiceName();

    /**
     * synchronized, so concurrent first calls build only one proxy; a failure while building
     * leaves service null, and the next call tries again.
     */
    protected synchronized API getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(ServiceEndpointProvider.INSTANCE.getEndpoint(getServiceName()))
                    // Plain text answers (String, numbers, booleans) first: the Moshi converter takes every type.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(getAPIClass());
        }
        return service;
    }
}
