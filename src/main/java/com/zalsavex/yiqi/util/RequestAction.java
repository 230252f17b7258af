package com.zalsavex.yiqi.util;

/**
 * Each constant carries the action string the server expects. Some strings differ from the
 * constant's name, e.g. SENDMSG sends "msg" and RESUME sends "resum".
 */
public enum RequestAction {
	INDEX("indexs"),// 首页
	LOGIN("login"),// 0.临时登录（通用）
	GETTYPE("gettype"),// 2.获取行业类别
	REG("reg"),// 3.注册
	SEND("send"), // 4.发送验证码
	SENDMSG("msg"),// 5.发信息
	EDTPWD("editpwd"), // 6.修改密码(旧)
	ZHIWEI("zhiwei"), // 7.获取职位类别
	BASEINFO("baseinfo"), // 0.临时（通用）
	SAVEBASEINFO("savebaseinfo"), // 9.保存基本信息
	MYTAG("mytag"), // 10.获取标签
	MYCOMP("mycomp"), // 12.添加我的公司
	MSGLIST("msglist"), // 获取列表
	JOBBACK("jobback"), // 15.岗位返回
	MSGDETAIL("msgdetail"), // 16.消息详情
	JOBDETAIL("jobdetail"), // 17.我的岗位明细（我的岗位）
	MYCAREE("mycaree"), // 18.我的能力
	EDITPWD2("editpwd2"), // 19.修改密码（新）
	ADDPICS("addpics"), // 20.添加图片
	MYPICS("mypics"), // 21.获取所有图片
	MYPIC("mypic"), // 0.临时（通用）
	DELPICS("delpics"), // 24.删除图片
	EDITPICS("editpics"), // 25.修改图片
	RESUME("resum"), // 26.获取简历（单个、无内容）
	RESUMONE("resumone"), // 27.获取简历（单个、有内容）
	EDITRESUME("editresum"), // 28.修改简历
	ADDRESUM("addresum"), // 29.添加简历
	SAVEEDITR("saveeditr"), // 30.保存修改简历
	READRESUME("readresum"), // 31.阅读简历
	/** ***********动态********************** */
	MYDYNA("mydyna"), // 32.我的动态
	UPDOWN("updown"), // 33.我的（增加/删除）
	TUZAN("tuzan"), // 34.我的（添加顶）
	TALKS("talks"); // 35.评论动态

	private String action = "";

	private RequestAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}
}
