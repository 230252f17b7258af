/*
 * Uploads one picture as a multipart POST through a shared xUtils HttpUtils. The caller's callback
 * receives the result. Only the first file in the list is sent, and a null or empty list returns
 * without a request or a callback.
 */
package com.zalsavex.yiqi.manager;

import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class ImageUploadManager {

	private HttpUtils utils  = new HttpUtils();
	private ImageUploadManager(){}
	public static ImageUploadManager getManager() {
		return ImageUploadManagerInstance.INSTANCE;
	}

	private static class ImageUploadManagerInstance {
		private static ImageUploadManager INSTANCE = new ImageUploadManager();
	}

	public void uploadPic(ArrayList<File> fileList,String uploadUrl,RequestCallBack<String> callBack,String picname ){

		if (fileList == null||fileList.size()==0) return;
		File file = fileList.get(0);
		// The request goes to the URL that this params object builds from "uppics" and
		// "upfile.php", not to the uploadUrl argument.
		BaseRequestParams baseRequestParams = new BaseRequestParams("uppics","upfile.php");
		baseRequestParams.addBodyParameter("pictures",file);
		baseRequestParams.addBodyParameter("picname",picname);
		utils.send(HttpRequest.HttpMethod.POST,baseRequestParams.getUrl(),baseRequestParams, callBack);

	}
}
