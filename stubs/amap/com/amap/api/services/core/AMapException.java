// Stand-in for the AMap search SDK's AMapException: the result codes its listeners get.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A search asked without what it needs (no point, no keyword). */
    public static final int CODE_INVALID_PARAMS = 1901;
    /** A search that could not reach the service: the phone has no network. */
    public static final int CODE_NETWORK_FAILED = 1806;
}
