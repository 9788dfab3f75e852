// Stand-in for the AMap search SDK's DriveRouteResult (the app asks for no driving route).
package com.amap.api.services.route;

public class DriveRouteResult {
}
