// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): the plain map shows no POI icons,
// so none is ever clicked.
package com.baidu.mapapi.map;

public class MapPoi {
}
