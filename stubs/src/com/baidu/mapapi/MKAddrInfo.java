// Stand-in for the Baidu map SDK class MKAddrInfo: the result type of an address search, which this project never starts.
package com.baidu.mapapi;

public class MKAddrInfo {
}
