/*
 * Shows a list of categories or departments loaded from the server; the integer "id" extra picks
 * which, with 13 for categories and 2 for the user's company departments. onCreate starts info on
 * a worker thread. The raw JSON reply returns to handler as message what 1 on the main thread,
 * where it is parsed into TogtherDepartmentBean items and passed to initView. Tapping a row opens
 * TogtherCommentDetailActivity with that row's ids and the same id, then closes this screen.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.togther.TogtherDepartmentBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class  TogtherDepartmentActivity extends BaseActivity {

	private ListView listview;
	/**
	 * Mode taken from the launching intent; initView reads it for the heading and the adapter
	 * receives a copy.
	 */
	private  int id;
	private TextView tv_togther_department_name;
	private ImageView iv_department_back;
	
	/**
	 * Created as an activity field, so it binds to the main thread's looper and may touch views;
	 * only what 1 is acted on.
	 */
	private  Handler handler=new  Handler(){
		public  void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				String json=(String)msg.obj;
				try {
					JSONObject jsonObject = new  JSONObject(json);
					// Only errcode 0 builds the list; any other code or a JSONException leaves the
					// screen with no adapter.
					if (jsonObject.getInt("errcode")==0) {
						// On success errmsg is an array of objects, each giving typenames (row
						// text) and ids (forwarded on tap).
						JSONArray array = jsonObject.getJSONArray("errmsg");
						ArrayList<TogtherDepartmentBean>  list=new   ArrayList<TogtherDepartmentBean>();
						for (int i = 0; i <array.length(); i++) {
							JSONObject jsonObject2 = array.getJSONObject(i);
							String str = jsonObject2.getString("typenames");
							String ids = jsonObject2.getString("ids");
							TogtherDepartmentBean  DepartmentBean=new   TogtherDepartmentBean();
							DepartmentBean.setTypenames(str);
							DepartmentBean.setIds(ids);
							Log.i("11", DepartmentBean.getTypenames());
							list.add(DepartmentBean);
						}
						Log.i("11", "list------>"+list.toString());
						initView(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_togther_department);
		Bundle extras = getIntent().getExtras();
		 // getInt yields 0 when the key is absent, and any value other than 13 or 2 sends no
		 // request.
		 id = extras.getInt("id");
		String qycode = CacheManager.instance().getUserBean().getQycode();
		// For 13 the code parameter is the fixed "0"; for 2 it is the logged-in user's company
		// code.
		if (id==13) {
			 info("13", "0");
		}else if (id==2) {
			 info("2", qycode);
		}
	}
	/**
	 * Runs once per successful reply: looks up views, sets the heading from id and binds a new
	 * adapter over arrlist. The back listener is attached here, so it responds only after such a
	 * reply.
	 */
	private void initView(ArrayList<TogtherDepartmentBean>  arrlist) {
		listview = (ListView) findViewById(R.id.lv_togther_department);
		tv_togther_department_name = (TextView) findViewById(R.id.tv_togther_department_name);
		if (id==13) {
			tv_togther_department_name.setText("选择类别");
		}else if (id==2) {
			tv_togther_department_name.setText("选择部门");
		}
		MyAdapter adapter = new  MyAdapter(this, arrlist, id);
		listview.setAdapter(adapter);
		iv_department_back = (ImageView) findViewById(R.id.iv_department_back);
		iv_department_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void  info(final  String type,final String code){
		// The load call blocks, so it runs off the main thread and hands its result back only
		// through handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
				baseRequestParams.addBodyParameter("type", type);
				baseRequestParams.addBodyParameter("code", code);
				LoginProtocol loginProtocol = new LoginProtocol();
				String   json=   loginProtocol.load(baseRequestParams);
				Log.i("00", "json---->"+json);
				// The reply goes out unparsed as msg.obj under what 1, the handler's only handled
				// case.
				Message msg = new  Message();
				msg.what=1;
				msg.obj=json;
				handler.sendMessage(msg);
				Log.i("1111", json);
			}
		});
	}
	
	class  MyAdapter  extends   BaseAdapter{
		Context context;
		ArrayList<TogtherDepartmentBean>  lists;
		int id;
		public MyAdapter(Context context,ArrayList<TogtherDepartmentBean> lists,int id) {
			super();
			this.context = context;
			this.lists = lists;
			this.id=id;
		}
		@Override
		public int getCount() {
			return lists.size();
		}
		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses a recycled row only when it carries a ViewHolder tag; otherwise inflates one
			// and tags it.
			if (convertView!=null&&convertView.getTag()!=null) {
				viewHolder=(ViewHolder) convertView.getTag();
			}else {
				convertView =LayoutInflater.from(context).inflate(R.layout.item_togther_department, null);
				viewHolder=new ViewHolder();
				viewHolder.tvDepartment = (TextView) convertView.findViewById(R.id.tv_department);
				convertView.setTag(viewHolder);
			}
			final  TogtherDepartmentBean  department= lists.get(position);
			String str = department.getTypenames();
			Log.i("000", "部门---->"+str);
			viewHolder.tvDepartment.setText(str);
			// A fresh listener on every bind makes a recycled row forward the bean now at this
			// position.
			viewHolder.tvDepartment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					Bundle bundle = new Bundle();
					// The next screen receives the bean's ids under key leibie and the mode under
					// id.
					bundle.putString("leibie", department.getIds());
					bundle.putInt("id", id);
					Intent intent = new  Intent(context,TogtherCommentDetailActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
					// Closing the picker after starting the detail screen keeps Back from
					// returning here.
					finish();
				}
			});
			return convertView;
		}
 		class  ViewHolder{
			TextView tvDepartment;
		}
	}
}
