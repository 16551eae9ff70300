// Stand-in for the Baidu map SDK class MKPoiResult: the result type of a place search, which this project never starts.
package com.baidu.mapapi;

public class MKPoiResult {
}
