// A plain stand-in of the payment service (Alipay): no payment can be made here, so every payment
// answers not paid (resultStatus 4000). Only a test may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static String resultStatus = "4000";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus that the next payments answer. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("result", "");
		result.put("memo", "4000".equals(resultStatus) ? "payment is not available" : "");
		return result;
	}
}
