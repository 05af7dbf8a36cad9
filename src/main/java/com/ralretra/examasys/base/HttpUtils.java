package com.ralretra.examasys.base;

//服务器访问配置
public class HttpUtils {
    /**
     * Base address of the server's REST methods.
     */
    private static final String
            BASE_URL =
            "http://203.0.113.13:9002/datasnap/rest/TServerMethods/";

    private static final String
            HTTP_NAME="HTTP_NAME_PLACEHOLDER",
            HTTP_PASSWORD="HTTP_PASSWORD_PLACEHOLDER";
    /**
     * The base address in use: the system property examasys.baseUrl where a run sets one, else
     * BASE_URL.
     */
    public static String getBaseUrl() {
        return System.getProperty("examasys.baseUrl", BASE_URL);
    }

    /**
     * Private constructor; this class holds only static values.
     */
    private HttpUtils()
    {
        //禁止创建对象
    }
}
