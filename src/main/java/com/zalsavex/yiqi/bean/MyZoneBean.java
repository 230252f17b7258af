package com.zalsavex.yiqi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry in the circle. Counts such as praise, vomit and discuss, and flags such as isfans and
 * ismain, arrive as strings and must be parsed before any arithmetic.
 */
public class MyZoneBean {
    public String channel;//通道

    public String wtitle;//问题标题
    public String wpic;//问题图片
    public String wurl;//问题网络地址
    public String code;//code
    public String username;//用户名
    public String lsjlevel;//帽子的等级，0不显示头衔
    public String addtime;//添加时间
    public String isopen;//是否显示在朋友圈
    public String position;//地址
    public String qycode;//企业标识
    public String isfans;//1是已关注，0是还没关注
    public String isfriend;//是否是好友 1是已添加，0是还没添加
    public String companyname;//企业名字,没有为空
    public String myduty;//职务
    public String praise;//图赞总数
    public String vomit;//图踩总数
    public String discuss;//评论总数
    public String iszan;//是否赞
    public String ids;//内容id
    public String ismain;//1=离线活动，0=朋友圈图片内容
    public String ischeck;//ischeck(0,未审核，1,已审核)
    public String headpic;//头像url
    public String content;//内容
    public String pic;//pic:图片。
    //图赞
    public List<TuzanBean> praisenames = new ArrayList<>();
    //图踩
    public List<TuzanBean> vomitnames = new ArrayList<>();
    //评论
    public List<CommentBean> commentBeans = new ArrayList<>();
    //点评
    public List<CommentBean> dianpBeans = new ArrayList<>();


    @Override
    public String toString() {
        // Only channel is printed, so logging this bean shows no other field.
        return "MyZoneBean [channel=" + channel + "]";
    }
}
