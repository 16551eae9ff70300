// Stand-in for the Baidu map SDK class MKBusLineResult: the result type of a bus line search, which this project never starts.
package com.baidu.mapapi;

public class MKBusLineResult {
}
