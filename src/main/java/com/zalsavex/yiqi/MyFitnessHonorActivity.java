/*
 * Fetches the honour levels from the server on a pooled background thread and passes the raw
 * answer to a main-thread Handler. The Handler parses the answer into honorBeans, and the list
 * adapter draws from that list. A loading dialog is shown in onCreate and is dismissed by the
 * Handler, however the parsing ends.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.FitnessHonorBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gym's honour levels: for each, what it gives and how many check-ins it takes.
 */
public class MyFitnessHonorActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.lv_honor)
	private ListView lv_honor;
	private List<FitnessHonorBean> honorBeans = new ArrayList<FitnessHonorBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_honor);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is set before any data arrives, so the list shows empty until the Handler
		// fills honorBeans and calls notifyDataSetChanged.
		lv_honor.setAdapter(adapter);
		LoadingManager.getManager().showLoadingDialog(this);
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// The request names the "honorlist" action and carries the logged-in user's code
				// from the cache.
				BaseRequestParams params = new BaseRequestParams("honorlist", "yq_smallsoft.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				Message message = new Message();
				// load blocks this background thread. Its answer string travels to the Handler as
				// the message's obj.
				message.obj = new LoginProtocol().load(params);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * The Handler is built together with the activity on the main thread, so handleMessage can
	 * touch the list and the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				// Only errcode 0 counts as success, and then errmsg holds the array of levels. Any
				// other code leaves the list as it is.
				if (jsonObject.getInt("errcode") == 0) {
					JSONArray array = jsonObject.getJSONArray("errmsg");
					for (int i = 0; i < array.length(); i++) {
						// Each array element is turned into a FitnessHonorBean by Gson and
						// appended in the server's order.
						honorBeans.add(new Gson().fromJson(array.getJSONObject(i).toString(), FitnessHonorBean.class));
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This sits outside the try, so the dialog also closes when the answer is not valid
			// JSON.
			LoadingManager.getManager().dismissLoadingDialog();
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return honorBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return honorBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its texts are set again below.
			if (convertView == null) {
				convertView = View.inflate(MyFitnessHonorActivity.this, R.layout.item_fitness_honor, null);
			}
			FitnessHonorBean bean = honorBeans.get(position);
			((TextView) convertView.findViewById(R.id.tv_honor_prize)).setText(bean.prize);
			((TextView) convertView.findViewById(R.id.tv_honor_num)).setText("打卡" + bean.num + "天");
			return convertView;
		}
	};
}
