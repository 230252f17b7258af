// A plain stand-in of a WeChat payment request (WeChat is not installed here; nothing is paid).
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
