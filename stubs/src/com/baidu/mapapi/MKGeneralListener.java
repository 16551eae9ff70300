// Stand-in for the Baidu map SDK interface MKGeneralListener: told when the map key is refused.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetPermissionState(int iError);
}
