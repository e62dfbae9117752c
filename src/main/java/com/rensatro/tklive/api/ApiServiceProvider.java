/*
 * Holds one ApiService, built by ApiClient when this class initializes, and hands it out through
 * getService.
 */
package com.rensatro.tklive.api;

public final class ApiServiceProvider {
    public static final ApiServiceProvider INSTANCE = new ApiServiceProvider();

    public static final ApiService service = ApiClient.INSTANCE.createService(ApiService.class);

    private ApiServiceProvider() {

    }

    public static ApiService getService() {
        return service;
    }
}
