package com.zalsavex.yiqi.util;

/**
 * 获取地址工具. The resume screen holds one but calls nothing on it.
 */
public class GetAddressUtil {
}
