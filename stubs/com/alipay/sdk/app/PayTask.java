// A plain stand-in of the payment service (Alipay): no payment can be made here, so every payment
// answers not paid (resultStatus 4000). Only a test may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static String resultStatus = "4000", result = "";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus and result that the next payments answer. */
	public static void setAnswerForTest(String status, String resultText) {
		resultStatus = status;
		result = resultText;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("resultStatus", resultStatus);
		answer.put("result", result);
		answer.put("memo", "4000".equals(resultStatus) ? "payment is not available" : "");
		return answer;
	}
}
