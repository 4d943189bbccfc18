package com.velrotix.h5.common;

/**
 * Server addresses. BASE_URL comes from the setting h5.api (a system property), by default the
 * stub server on this machine; it must end with "/".
 */
public class ApiConstants {

    public static final String BASE_URL = System.getProperty("h5.api", "http://localhost:8080/");
}
