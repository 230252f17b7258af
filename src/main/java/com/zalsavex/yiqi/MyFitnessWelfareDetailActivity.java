/*
 * Shows one claimed welfare and lets the user spend it. Both server calls go through request(),
 * which runs on a pooled thread and tags the answer with a what code: 1 for the detail, 2 for
 * using it. One Handler then branches on that code. Each call shows the loading dialog first, and
 * the Handler dismisses it.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.FitnessWelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gym welfare that the user has claimed (extras "ids", the claim, and "isok", "1" when already
 * used): its detail, and a button that uses it.
 */
public class MyFitnessWelfareDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_welfare_detail);
		ViewUtils.inject(this);
		ids = getIntent().getStringExtra("ids");
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// An "isok" of "1" disables the button right away, before the detail loads. Any other
		// value, or no extra at all, leaves the button usable.
		showUsed("1".equals(getIntent().getStringExtra("isok")));
		LoadingManager.getManager().showLoadingDialog(this);
		// A null types selects the detail request's parameters, with the claim sent as "id".
		request(1, "myfldetail", null);
	}

	private void showUsed(boolean used) {
		btn_next.setText(used ? "已使用" : "使用");
		btn_next.setEnabled(!used);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			LoadingManager.getManager().showLoadingDialog(this);
			// types "3" selects the use request's parameters. The button is marked used only once
			// the server answers with success.
			request(2, "usefl", "3");
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				// For either request, a nonzero errcode shows the server's errmsg text and changes
				// nothing else.
				if (jsonObject.getInt("errcode") != 0) {
					Toast.makeText(MyFitnessWelfareDetailActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					// When the detail request succeeds, errmsg holds an object rather than text.
					FitnessWelfareBean bean = new Gson().fromJson(jsonObject.getJSONObject("errmsg").toString(), FitnessWelfareBean.class);
					tv_title.setText(bean.title);
					tv_money.setText("¥" + bean.money);
					tv_date.setText(bean.starttime + " - " + bean.endtime);
				} else {
					// Any successful answer with a what other than 1 means the use went through.
					// Disabling the button stops a second use from this screen.
					showUsed(true);
					Toast.makeText(MyFitnessWelfareDetailActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dialog is dismissed after every outcome, including a parse failure caught above.
			LoadingManager.getManager().dismissLoadingDialog();
		}
	};

	private void request(final int what, final String action, final String types) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(action, "yq_coupon.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				// For example, request(2, "usefl", "3") sends id "", lid set to the claim's ids,
				// and types "3". The detail request sends only id set to ids.
				if (types == null) {
					params.addBodyParameter("id", ids);
				} else {
					params.addBodyParameter("id", "");
					params.addBodyParameter("lid", ids);
					params.addBodyParameter("types", types);
				}
				Message message = new Message();
				// The what code travels with the answer so that the shared Handler can tell the
				// two replies apart.
				message.what = what;
				message.obj = new LoginProtocol().load(params);
				handler.sendMessage(message);
			}
		});
	}
}
