package com.baidu.mapapi.map;

/**
 * 百度地图图层（Overlay）的替身：MapView.getOverlays() 里各种图层的父类。
 */
public class Overlay {
}
