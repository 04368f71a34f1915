// Stand-in for AMap's search SDK (it asks AMap's route server, which is not served here): a ride route answer; this
// stand-in plans driving routes only.
package com.amap.api.services.route;

public class RideRouteResult {
}
