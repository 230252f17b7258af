/*
 * Parses self-test questions. Each element of the errmsg array becomes an ExamBean with its ids,
 * orders, qid, question and type, plus a list of options built from the numbered answer fields.
 * Questions parsed before a JSON error are kept and returned.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.togther.ExamAnswerBean;
import com.zalsavex.yiqi.modul.togther.ExamBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 自测协议
 */
public class SelfExamProtocol extends BaseProtocol<ArrayList<ExamBean>> {
	
	@Override
	
	public ArrayList<ExamBean> paserJson(String json) {
		
		ArrayList<ExamBean> examBeans = new ArrayList<ExamBean>();
		
		try {
			JSONObject jObject = new JSONObject(json);
			String string = jObject.getString("errmsg");
			JSONArray jsonArray = new JSONArray(string);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject2 = jsonArray.getJSONObject(i);
				
				
				String ids = jObject2.getString("ids");
				String orders = jObject2.getString("orders");
				String qid = jObject2.getString("qid");
				String question = jObject2.getString("question");
				String type = jObject2.getString("type");
				
				
				// 依次读取 answer1、answer2 ...，直到缺失或为空
				ArrayList<ExamAnswerBean> answerBeans = new ArrayList<ExamAnswerBean>();
				// j counts the options found so far, and the lookup key is answer(j+1), so the
				// first lookup is answer1.
				int j = 0;
				while (true) {
					try {
						String answer = jObject2.getString("answer" + (j + 1));
						// Throwing here makes the catch below the loop exit, so an empty or
						// literal "null" answer ends the options just like a missing key. It also
						// keeps substring(0, 1) from failing on an empty string.
						if (answer == null || answer.length() == 0 || answer.equals("null")) {
							throw new Exception("他妈的什么傻逼数据结构");
						}
						ExamAnswerBean examAnswerBean = new ExamAnswerBean
								(answer.substring(0, 1), answer, false);
						answerBeans.add(examAnswerBean);
						j++;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				ExamBean examBean = new ExamBean(ids, orders, qid, question, type , answerBeans);
				examBeans.add(examBean);
				
				
				if (i == jsonArray.length()) {
					ExamBean exam = new ExamBean(ids, orders + 1 + "" , qid + 1 + "", "", type, answerBeans);
				}
			}
			System.out.println();
		} catch (JSONException e) {
			// A missing question field ends the whole loop, but earlier questions stay in
			// examBeans.
			e.printStackTrace();
		}
		
		return examBeans;
	}

	@Override
	public String getKey() {
		
		return "EXAM";
	}

}
