/*
 * Holds one resume as private String fields behind getters and setters, plus a list of pictures
 * and seven TypeClass selections. Six of the TypeClass setters also copy the selection's ids and
 * typenames into a matching pair of String fields, so choosing an option keeps the code and
 * display name in step; setEducationClass only stores the object. The String fields can also be
 * set directly, after which they and the stored TypeClass may disagree, because no setter updates
 * the other side. Passing null to any of those six setters throws a NullPointerException after the
 * object field has already been assigned.
 */
package com.zalsavex.yiqi.bean;

import java.util.ArrayList;
import java.util.List;

public class ResumeBean {

    private String rid;
    /**
     * Written by setYearsTypeClass from the option's typenames, while that option's ids goes to
     * workyear.
     */
    private String years;//从业年限
    private String realname;
    private String intro;
    private String title;
    /**
     * Holds the ids of the city chosen through setCityTypeClass; workcityname gets the same
     * option's typenames.
     */
    private String workplace;
    private String workcityname;
    /**
     * Id side of the pair filled by setBirthPlaceTypeClass, with homeaddrname taking the display
     * name; the separate birthplace field is not derived by any setter here.
     */
    private String homeaddr;
    private String homeaddrname;//老家，出生地
    /**
     * Set to the duty option's typenames by setDutyTypeClass, together with dutyid from its ids.
     */
    private String dutyname;
    private String addtime;//注册时间
    /**
     * Id of the current city, written together with nowaddrname by setAddressTypeClass.
     */
    private String nowaddr;
    private String nowaddrname;//现居住城市
    /**
     * Display text of the salary option; setSalaryTypeClass sets it together with salary, which
     * takes the ids.
     */
    private String salaryname;//薪资
    private String tel;
    private String sex;//性别

    private String birthplace;
    /**
     * Starts as an empty list; setPictureBeans replaces the reference without copying, so the
     * caller's list is the one stored and later changes to it show here.
     */
    private List<PictureBean> pictureBeans = new ArrayList<PictureBean>();

    private String salary;
    private String ispic;//是否有头像 0否 1是
    /**
     * Receives the years option's ids, not its display text.
     */
    private String workyear;
    private String dutyid;
    private String del;
    private String isreal;//是否签约真实照片 0否 1是

    private String university;//毕业学校
    private String major;//专业
    private String cardPic;
    private String code;
    private String idcard;
    private String chines;
    private String cid;
    private String name;
    private String pic;
    private String num;
    private String mypics;
    /**
     * Not touched by setEducationClass, so education and educationClass are set independently.
     */
    private String education;//学历
    private String birthday;

    /**
     * Selections kept alongside the derived String fields; each getter returns the stored object
     * as given.
     */
    private TypeClass dutyTypeClass;
    private TypeClass salaryTypeClass;
    private TypeClass cityTypeClass;
    private TypeClass educationClass;
    private TypeClass yearsTypeClass;
    private TypeClass addressTypeClass;
    private TypeClass birthPlaceTypeClass;

	public List<PictureBean> getPictureBeans() {
		return pictureBeans;
	}

	public void setPictureBeans(List<PictureBean> pictureBeans) {
		this.pictureBeans = pictureBeans;
	}

	public String getIsreal() {
		return isreal;
	}

	public void setIsreal(String isreal) {
		this.isreal = isreal;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNowaddr() {
		return nowaddr;
	}

	public void setNowaddr(String nowaddr) {
		this.nowaddr = nowaddr;
	}

	public String getNowaddrname() {
		return nowaddrname;
	}

	public void setNowaddrname(String nowaddrname) {
		this.nowaddrname = nowaddrname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMypics() {
		return mypics;
	}

	public void setMypics(String mypics) {
		this.mypics = mypics;
	}

	public String getSalaryname() {
		return salaryname;
	}

	public void setSalaryname(String salaryname) {
		this.salaryname = salaryname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWorkplace() {
		return workplace;
	}

	public void setWorkplace(String workplace) {
		this.workplace = workplace;
	}

	public String getWorkcityname() {
		return workcityname;
	}

	public void setWorkcityname(String workcityname) {
		this.workcityname = workcityname;
	}

	public String getHomeaddr() {
		return homeaddr;
	}

	public void setHomeaddr(String homeaddr) {
		this.homeaddr = homeaddr;
	}

	public String getHomeaddrname() {
		return homeaddrname;
	}

	public void setHomeaddrname(String homeaddrname) {
		this.homeaddrname = homeaddrname;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getIspic() {
		return ispic;
	}

	public void setIspic(String ispic) {
		this.ispic = ispic;
	}

	public String getDutyname() {
		return dutyname;
	}

	public void setDutyname(String dutyname) {
		this.dutyname = dutyname;
	}

	public String getDutyid() {
		return dutyid;
	}

	public void setDutyid(String dutyid) {
		this.dutyid = dutyid;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getChines() {
		return chines;
	}

	public void setChines(String chines) {
		this.chines = chines;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getCardPic() {
		return cardPic;
	}

	public void setCardPic(String cardPic) {
		this.cardPic = cardPic;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getDel() {
		return del;
	}

	public void setDel(String del) {
		this.del = del;
	}

	public TypeClass getDutyTypeClass() {
		return dutyTypeClass;
	}

	/**
	 * For an option with ids "3" and typenames "Sales", dutyid becomes "3" and dutyname "Sales",
	 * replacing any values set earlier through setDutyid or setDutyname.
	 */
	public void setDutyTypeClass(TypeClass dutyTypeClass) {
		this.dutyTypeClass = dutyTypeClass;
		dutyid = dutyTypeClass.ids;
		dutyname = dutyTypeClass.typenames;
	}

	public TypeClass getSalaryTypeClass() {
		return salaryTypeClass;
	}

	/**
	 * An option with ids "5" leaves getSalary() returning "5" and getSalaryname() returning that
	 * option's typenames.
	 */
	public void setSalaryTypeClass(TypeClass salaryTypeClass) {
		this.salaryTypeClass = salaryTypeClass;
		salary = salaryTypeClass.ids;
		salaryname = salaryTypeClass.typenames;
	}

	public TypeClass getCityTypeClass() {
		return cityTypeClass;
	}

	/**
	 * The city choice sets workplace to the ids and workcityname to the typenames, e.g. ids "10"
	 * makes getWorkplace() return "10".
	 */
	public void setCityTypeClass(TypeClass cityTypeClass) {
		this.cityTypeClass = cityTypeClass;
		workplace = cityTypeClass.ids;
		workcityname = cityTypeClass.typenames;
	}

	public TypeClass getEducationClass() {
		return educationClass;
	}

	/**
	 * Only stores the object; unlike the other option setters it writes no String field, so
	 * getEducation keeps its old value.
	 */
	public void setEducationClass(TypeClass educationClass) {
		this.educationClass = educationClass;
	}

	public TypeClass getYearsTypeClass() {
		return yearsTypeClass;
	}

	/**
	 * The ids goes to workyear and the display text to years, so getYears returns the name and
	 * getWorkyear the id.
	 */
	public void setYearsTypeClass(TypeClass yearsTypeClass) {
		this.yearsTypeClass = yearsTypeClass;
		workyear = yearsTypeClass.ids;
		years = yearsTypeClass.typenames;
	}

	public TypeClass getAddressTypeClass() {
		return addressTypeClass;
	}

	/**
	 * Fills the current-residence pair: ids goes to nowaddr and typenames to nowaddrname.
	 */
	public void setAddressTypeClass(TypeClass addressTypeClass) {
		this.addressTypeClass = addressTypeClass;
		nowaddr = addressTypeClass.ids;
		nowaddrname = addressTypeClass.typenames;
	}

	public TypeClass getBirthPlaceTypeClass() {
		return birthPlaceTypeClass;
	}

	/**
	 * Fills homeaddr and homeaddrname, not birthplace; getBirthplace still returns whatever
	 * setBirthplace last stored.
	 */
	public void setBirthPlaceTypeClass(TypeClass birthPlaceTypeClass) {
		this.birthPlaceTypeClass = birthPlaceTypeClass;
		homeaddr = birthPlaceTypeClass.ids;
		homeaddrname = birthPlaceTypeClass.typenames;
	}
}
