// Stand-in for the Baidu map SDK's Overlay: what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public class Overlay {
}
