/*
 * Shows a wish task's details, taken from the launching Intent's extras, and lets the user flip
 * its "isopen" flag. isOpen keeps the received value and isOpen2 the pending one. The submit view
 * is enabled only while the two differ. On submit, editStatus posts isOpen2 from a background
 * thread. The handler parses the reply on the main thread and, when errcode is 0, broadcasts a
 * refresh and finishes.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class WishTaskInfoChangeAcitivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_task_info_title)
	private TextView tv_task_info_title;
	@ViewInject(R.id.tv_task_info_slogo)
	private TextView tv_task_info_slogo;
	@ViewInject(R.id.tv_task_info_city)
	private TextView tv_task_info_city;
	@ViewInject(R.id.tv_task_info_sex)
	private TextView tv_task_info_sex;
	@ViewInject(R.id.tv_task_info_circle)
	private TextView tv_task_info_circle;
	@ViewInject(R.id.tv_task_info_name)
	private TextView tv_task_info_name;
	@ViewInject(R.id.tv_task_info_mobile)
	private TextView tv_task_info_mobile;
	@ViewInject(R.id.iv_task_info_isshow)
	private ImageView iv_task_info_isshow;
	@ViewInject(R.id.tv_task_info_goto)
	private TextView tv_task_info_goto;

	private String ids;
	/**
	 * Baseline from the Intent; after onCreate it is only compared against, never reassigned.
	 */
	private String isOpen;
	/**
	 * Pending value that the isshow click toggles and editStatus sends.
	 */
	private String isOpen2;
	/**
	 * Built on the thread creating the activity, normally the main thread, so handleMessage may
	 * touch views and show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Result of the "editstatus" request
				String json = (String) msg.obj;
				try {
					JSONObject jobj = new JSONObject(json);
					int errcode = jobj.getInt("errcode");
					// On a nonzero errcode or a JSON parse failure, nothing is shown and the
					// screen stays open, but the loading dialog below is still dismissed.
					if (errcode == 0) {
						Toast.makeText(WishTaskInfoChangeAcitivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Any receiver registered for this action gets types "2".
						intent.setAction("com.wishTaskDetailActivity");
						intent.putExtra("types", "2");
						sendBroadcast(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wish_task_change);
		ViewUtils.inject(WishTaskInfoChangeAcitivity.this);
		iv_back.setOnClickListener(this);
		tv_task_info_goto.setOnClickListener(this);
		iv_task_info_isshow.setOnClickListener(this);

		String title = getIntent().getStringExtra("title");
		getIntent().getStringExtra("slogo");
		String city = getIntent().getStringExtra("city");
		String sex = getIntent().getStringExtra("sex");
		String circle = getIntent().getStringExtra("circle");
		String name = getIntent().getStringExtra("name");
		String mobile = getIntent().getStringExtra("mobile");
		String canyu = getIntent().getStringExtra("canyu");
		ids = getIntent().getStringExtra("ids");
		isOpen = getIntent().getStringExtra("isopen");
		isOpen2 = isOpen;

		tv_task_info_title.setText(title);
		// The slogo view shows the participant count from "canyu", e.g. "12" becomes "12人参与".
		tv_task_info_slogo.setText(canyu + "人参与");
		tv_task_info_city.setText(city);
		tv_task_info_sex.setText(sex);
		// circle and isOpen must be non-null here, or equals throws. A circle of "0" means no end
		// date, while "30" shows "任务周期：30".
		if (circle.equals("0")) {
			tv_task_info_circle.setText("长期有效");
		} else {
			tv_task_info_circle.setText("任务周期：" + circle);
		}
		tv_task_info_name.setText(name);
		tv_task_info_mobile.setText(mobile);
		if (isOpen.equals("1")) {
			iv_task_info_isshow.setImageResource(R.drawable.img_checkbox);
		} else {
			iv_task_info_isshow.setImageResource(R.drawable.img_checkbox_press);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_task_info_goto:
			// Shown before the request starts; only handler case 1 dismisses it.
			LoadingManager.getManager().showLoadingDialog(WishTaskInfoChangeAcitivity.this);
			editStatus();
			break;
		case R.id.iv_task_info_isshow:
			// Any value other than "1", including "0", becomes "1".
			if (isOpen2.equals("1")) {
				isOpen2 = "0";
				iv_task_info_isshow.setImageResource(R.drawable.zaiyiqi_ydj);
			} else {
				isOpen2 = "1";
				iv_task_info_isshow.setImageResource(R.drawable.zaiyiqi_wdj);
			}
			// Example with isOpen "1": the first tap makes isOpen2 "0", which enables submit. A
			// second tap restores "1" and disables it again.
			if (isOpen.equals(isOpen2)) {
				tv_task_info_goto.setBackgroundResource(R.drawable.shape_828282_solid_10);
				tv_task_info_goto.setClickable(false);
				tv_task_info_goto.setEnabled(false);
			} else {
				tv_task_info_goto.setBackgroundResource(R.drawable.shape_93cc56_soild_10);
				tv_task_info_goto.setClickable(true);
				tv_task_info_goto.setEnabled(true);
			}
			break;
		}
	}

	private void editStatus() {
		// The network load blocks, so it runs off the main thread and hands its result back as
		// message 1.
		AppCommonUtil.runOnSubThread(new Runnable() {

			public void run() {
				// Sends the new "isopen" state for this task
				BaseRequestParams request = new BaseRequestParams("editstatus", "yq_king.php");
				// Requires a logged-in user bean in the cache.
				request.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				request.addBodyParameter("tjid", ids);
				// Read when the runnable runs, so it carries the toggle state at that moment.
				request.addBodyParameter("isopen", isOpen2);

				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(request);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("king", "修改手机号显示状态---->" + json);
			}
		});
	}
}
