/*
 * Has the same shape as DiscoveryBaseBean: a map from string keys to lists.
 */
package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;
import java.util.Map;

/**
 * 首页item测试
 */
public class SearchBaseBean {

    public Map<String, ArrayList<? extends Object>> map;

}
