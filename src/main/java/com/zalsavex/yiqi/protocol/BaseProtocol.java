package com.zalsavex.yiqi.protocol;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * One kind of server call: load posts the request on the calling thread and hands the answer's
 * text to paserJson. A failed request gives null.
 */
public abstract class BaseProtocol<T> {

	public T load(BaseRequestParams params) {
		String json;
		try {
			json = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, params.getUrl(), params).readString();
		} catch (HttpException e) {
			e.printStackTrace();
			return null;
		}
		return paserJson(json);
	}

	/** 解析服务器返回的数据 */
	public abstract T paserJson(String json);

	/** 数据的标识 */
	public abstract String getKey();
}
