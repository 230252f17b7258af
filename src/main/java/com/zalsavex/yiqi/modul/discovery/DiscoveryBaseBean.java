/*
 * Wraps a map from string keys to lists of any element type.
 */
package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;
import java.util.Map;

/**
 * 首页item测试
 */
public class DiscoveryBaseBean {

    public Map<String, ArrayList<? extends Object>> map;

}
