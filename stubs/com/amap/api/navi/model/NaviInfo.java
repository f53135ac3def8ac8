// Stand-in for the AMap SDK: navigation data type (empty; the stand-in sends none).
package com.amap.api.navi.model;

public class NaviInfo {
}
