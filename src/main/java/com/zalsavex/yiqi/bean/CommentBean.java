/*
 * Plain data holder for one comment: author name, code and text.
 */
package com.zalsavex.yiqi.bean;

public class CommentBean {
    public String username;//用户名
    public String code;
    public String content;//内容

}
