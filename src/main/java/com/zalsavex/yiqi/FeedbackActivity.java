/*
 * Collects feedback text of up to 300 characters, shows a live character count, and posts the text
 * with the user's code from cacheManager. The request runs on a background thread through
 * AppCommonUtil.runOnSubThread. The raw reply is sent back as message 1 to a Handler, which parses
 * it on the main thread. The page closes only when the reply's errcode is 0.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.ToastView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈页面
 * 
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.et_content) private EditText et_content;
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.tv_add) private TextView tv_add;
	/**
	 * Shows the current length against the limit, such as "12/300".
	 */
	@ViewInject(R.id.tv_textnum) private TextView tv_textnum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);

        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        
        et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the untrimmed text, spaces included, while the submit check trims it
				// first, so the two counts can differ.
				tv_textnum.setText(s.length()+"/300");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_add:
			String content =  et_content.getText().toString().trim();
			// Checked on the trimmed text. Over 300 characters is rejected first, then empty text;
			// the request is sent only if both checks pass.
			if(content.length()>300){
				Toast toast = new ToastView(FeedbackActivity.this,inflater).creatToast("反馈内容不大于300字", "#000000", "#ffffff");
				toast.show();
			}else if(TextUtils.isEmpty(content)){
				Toast toast = new ToastView(FeedbackActivity.this,inflater).creatToast("请填写反馈内容", "#000000", "#ffffff");
				toast.show();
			}else{
				advice(content);
			}
			
			break;
		}
	}

    /**
     * Created as a field during construction, so it is bound to the main thread's looper and can
     * show toasts and call finish. Only message 1, the raw server reply, is handled.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");

					// errcode 0 means success: a toast is shown and the page closes. Any other
					// code shows the server's errmsg and keeps the text for another try. JSON
					// parse errors are only printed.
					if (errcode == 0) {
						Toast toast = new ToastView(FeedbackActivity.this,inflater).creatToast("提交成功！", "#000000", "#ffffff");
						toast.show();
						finish();
					}else{
						Toast toast = new ToastView(FeedbackActivity.this,inflater).creatToast(jsonObject.getString("errmsg"), "#000000", "#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Builds request parameters from the names "advice" and "myfriend.php", adds the user's code
	 * and the content, and loads them on a background thread. The reply string is handed to the
	 * handler so that all UI work runs on the main thread.
	 */
	public void advice(final String content) {
		AppCommonUtil.runOnSubThread(new Runnable(){
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("advice","myfriend.php");
				baseRequestParams.addBodyParameter("code", cacheManager.getCode());
				baseRequestParams.addBodyParameter("content", content);
	
				LoginProtocol loginProtocol = new LoginProtocol();
				final String load = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				handler.sendMessage(msg);
				System.out.println("==>"+load);
			}
		});
	}
}
