/*
 * Mutable holder for user login, registration and profile data, used only through plain getters
 * and setters that store and return values without checks or conversion. Every value, including
 * flags and coordinates, is kept as a String, except six dictionary selections held as TypeClass
 * objects. username, code and qycode start as empty strings, and every other field starts null.
 * toString prints a subset of the fields and masks the secret-like ones.
 */
package com.zalsavex.yiqi.bean;

/**
 * 用户登录 注册 bean
 *
 */
public class UserBean {
	private String apppid;//	请输入appid
	private String appsec;//	请输入appsec
	private String action;//	请选择(registerr注册,login 登录)
	private String client;//	请选择(wap登录终端,web登录终端)
	/**
	 * Starting as "" means getUsername returns an empty string rather than null until a setter
	 * stores something else.
	 */
	private String username = "";//	请输入当前用户账号
	private String userpwd;//	请输入当前用户登录密码
	private String mobile;//	请输入您的手机号码
	private String sex;//	请选择您的性别(1男性 2女性)
	/**
	 * The getters for these six TypeClass fields return the stored object itself, so changes made
	 * through a returned object also show in this bean.
	 */
	private TypeClass dutyTypeClass;//上岗职务(字典表类别165)
	private TypeClass salaryTypeClass;//期望薪资(字典表类别164)
	private TypeClass cityTypeClass;//	期望城市(字典表类别43)
	private TypeClass educationClass;//	学历要求(字典表类别112) 取值多个以逗号分隔
	private TypeClass yearsTypeClass;//	工作预约(字典表类别166)
	private TypeClass addressTypeClass;//	居住城市(字典表类别43)
	private String infos;//	填写信息完成度
	private String headpic;//	头像地址
	private String token;//	用户token（退出时优先）
	/**
	 * code and qycode also default to "", so callers can concatenate or compare them before login
	 * without a null check, unless null is set explicitly.
	 */
	private String code = "";//	用户code
	private String qycode = "";//	用户企业code
	/**
	 * Kept as a String, so callers must compare against text values; nothing here converts it to a
	 * boolean.
	 */
	private String isreal;//是否实名认证（已实名认证true 其他值（实名认证待审核false）
	private String password;//	请输入您的登录密码
	private String idcard;//	身份证
	private String companyname;//	公司名称
	private String duty;//	工作职务(字典表类别165后台过滤)
	private String email;
	private String homeaddr;
	private String nowaddr;
	private String nickname;
	private String nickpic;
	private String step;
	private String levelid;
	private String qrcode;
	private String shareTypes;//分享类型
	/**
	 * Only the field comment gives meaning to "1"; getIsjsf returns whatever string was stored,
	 * and null when it was never set.
	 */
	private String isjsf;// 是否是极速付：1= 是
	public String getIsjsf() {
		return isjsf;
	}

	public void setIsjsf(String isjsf) {
		this.isjsf = isjsf;
	}

	public String getShareTypes() {
		return shareTypes;
	}

	public void setShareTypes(String shareTypes) {
		this.shareTypes = shareTypes;
	}
	/**
	 * Coordinates are stored as strings and never parsed here, so malformed numbers only show up
	 * where callers convert them.
	 */
	private String lng;
	private String lat;
	private String yball;
	private String isopen;
	private String isvip;

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getYball() {
		return yball;
	}

	public void setYball(String yball) {
		this.yball = yball;
	}


	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}


	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getNickpic() {
		return nickpic;
	}

	public void setNickpic(String nickpic) {
		this.nickpic = nickpic;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	/**
	 * Declared between methods but behaves like any other field: it starts null and is not
	 * included in toString.
	 */
	private String realname;
	public String getHomeaddr() {
		return homeaddr;
	}

	public void setHomeaddr(String homeaddr) {
		this.homeaddr = homeaddr;
	}

	public String getNowaddr() {
		return nowaddr;
	}

	public void setNowaddr(String nowaddr) {
		this.nowaddr = nowaddr;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLevelid() {
		return levelid;
	}

	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}



	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApppid() {
		return apppid;
	}

	public void setApppid(String apppid) {
		this.apppid = apppid;
	}

	public String getAppsec() {
		return appsec;
	}

	public void setAppsec(String appsec) {
		this.appsec = appsec;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Any string is accepted; the 1/2 coding in the field comment is not enforced here.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public TypeClass getDutyTypeClass() {
		return dutyTypeClass;
	}

	public void setDutyTypeClass(TypeClass dutyTypeClass) {
		this.dutyTypeClass = dutyTypeClass;
	}



	public TypeClass getSalaryTypeClass() {
		return salaryTypeClass;
	}

	public void setSalaryTypeClass(TypeClass salaryTypeClass) {
		this.salaryTypeClass = salaryTypeClass;
	}

	public TypeClass getCityTypeClass() {
		return cityTypeClass;
	}

	public void setCityTypeClass(TypeClass cityTypeClass) {
		this.cityTypeClass = cityTypeClass;
	}

	public TypeClass getEducationClass() {
		return educationClass;
	}

	public void setEducationClass(TypeClass educationClass) {
		this.educationClass = educationClass;
	}

	public TypeClass getYearsTypeClass() {
		return yearsTypeClass;
	}

	public void setYearsTypeClass(TypeClass yearsTypeClass) {
		this.yearsTypeClass = yearsTypeClass;
	}

	public TypeClass getAddressTypeClass() {
		return addressTypeClass;
	}

	public void setAddressTypeClass(TypeClass addressTypeClass) {
		this.addressTypeClass = addressTypeClass;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}


	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getQycode() {
		return qycode;
	}

	public void setQycode(String qycode) {
		this.qycode = qycode;
	}

	public String getIsreal() {
		return isreal;
	}

	/**
	 * Stores the raw string; a value such as "true" stays text and is never checked.
	 */
	public void setIsreal(String isreal) {
		this.isreal = isreal;
	}

	/**
	 * Lists apppid through duty but leaves out email, the addresses, nickname fields, step,
	 * levelid, qrcode, shareTypes, isjsf, location, yball, isopen, isvip and realname. appsec,
	 * userpwd, token, password and idcard go through mask, so logs show only whether they were
	 * set. The TypeClass fields print through their own toString.
	 */
	@Override
	public String toString() {
		return "UserBean [apppid=" + apppid + ", appsec=" + mask(appsec)
				+ ", action=" + action + ", client=" + client + ", username="
				+ username + ", userpwd=" + mask(userpwd) + ", mobile=" + mobile
				+ ", sex=" + sex + ", token=" + mask(token) + ", dutyTypeClass="
				+ dutyTypeClass + ", salaryTypeClass=" + salaryTypeClass
				+ ", cityTypeClass=" + cityTypeClass + ", educationClass="
				+ educationClass + ", yearsTypeClass=" + yearsTypeClass
				+ ", addressTypeClass=" + addressTypeClass + ", infos=" + infos
				+ ", headpic=" + headpic + ", code=" + code + ", qycode="
				+ qycode + ", isreal=" + isreal
				+ ", password="+mask(password)+", idcard="+mask(idcard)+", companyname="+companyname+", duty="+duty+"]";
	}

	/**
	 * Any non-null input, even "", becomes "***", and null stays null, so the output tells an
	 * unset value from a set one without showing the content.
	 */
	private static String mask(String value) {
		return value == null ? null : "***";
	}
}
