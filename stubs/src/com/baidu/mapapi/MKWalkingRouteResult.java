// Stand-in for the Baidu map SDK class MKWalkingRouteResult: the result type of a walking route search, which this project never starts.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
