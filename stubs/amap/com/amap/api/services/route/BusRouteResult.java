// Stand-in for the AMap search SDK's BusRouteResult (the app asks for no bus route).
package com.amap.api.services.route;

public class BusRouteResult {
}
