// Stand-in for the Baidu map SDK class MKTransitRouteResult: the result type of a transit route search, which this project never starts.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
