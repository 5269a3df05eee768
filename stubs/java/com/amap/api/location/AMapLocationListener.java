// Stand-in for AMap location (com.amap.api.location, see AMapLocationClient): told each location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
