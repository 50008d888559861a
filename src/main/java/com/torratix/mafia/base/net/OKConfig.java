/*
 * Fixed settings for an HTTP client: read, write and connect timeouts of 30 000 ms each, plus a
 * response cache directory name and a 10 MiB cache size.
 */
package com.torratix.mafia.base.net;

public class OKConfig {

    public static final int HTTP_READ_TIMEOUT = 30 * 1000;

    public static final int HTTP_WRIGHT_TIMEOUT = 30 * 1000;

    public static final int HTTP_CONNECT_TIMEOUT = 30 * 1000;

    public static final String RESPONSE_CACHE = "httpCache";

    public static final int RESPONSE_CACHE_SIZE = 1024 * 1024 * 10;

}
