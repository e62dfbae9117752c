package com.rensatro.tklive.api;

public final class ApiServiceProvider {
    public static final ApiServiceProvider INSTANCE = new ApiServiceProvider();

    private static ApiService service = ServiceCreator.INSTANCE.create(ApiService.class);

    private ApiServiceProvider() {

    }

    /**
     * Always returns the single instance built when this class loads.
     */
    public final ApiService getService() {
        return service;
    }
}
