// Stand-in for the Baidu map SDK's LogoPosition (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

public enum LogoPosition {
	logoPostionleftTop
}
