/*
 * Keeps a user's wanted job, salary and city, highest education, working years and host city as
 * label-value pairs.
 */
package com.zalsavex.yiqi.modul.register;

import com.lidroid.xutils.db.table.KeyValue;

public class MyJob {

	/**
	 * Each KeyValue pairs a label with its value, and every value starts as the same placeholder
	 * "未选择".
	 */
	public KeyValue wantedJob = new KeyValue("期望职位", "未选择");
	public KeyValue wantedSalary = new KeyValue("期望月薪", "未选择");
	public KeyValue wantedCity = new KeyValue("期望城市", "未选择");

	public KeyValue highestEducation = new KeyValue("最高学历", "未选择");
	public KeyValue workingYear = new KeyValue("工作年限", "未选择");

	// 入职基本信息
	public KeyValue hostCity = new KeyValue("所在城市", "未选择");
}
