package com.evrolix.mybaby.common;

/**
 * The servers the app talks to and the cloud face API's credentials, in one place. Each can be
 * set with a system property of the same name (e.g. -Dmybaby.userServer=http://127.0.0.1:8080/mybaby/)
 * or by assigning the field before the first request.
 */
public class ApiConfig {

    /**
     * The property is read once, when the class loads; a later System.setProperty has no effect,
     * but assigning the field does.
     */
    public static String apiKey = System.getProperty("mybaby.apiKey", "mybaby-android");

    /**
     * Same rule as apiKey: only the property set before class load counts.
     */
    public static String apiSecret = System.getProperty("mybaby.apiSecret", "mybaby-android-secret");

    /** base address of the cloud face API, ending in '/' */
    public static String apiServer = System.getProperty("mybaby.apiServer",
            "https://apicn.faceplusplus.com/v2/");

    /** base address of the app's own user server, ending in '/' */
    public static String userServer = System.getProperty("mybaby.userServer",
            "http://203.0.113.10/mybaby/");

    /** where crash reports are posted */
    public static String crashReportUrl = System.getProperty("mybaby.crashReportUrl",
            "http://crash-report.example:9394/report");
}
