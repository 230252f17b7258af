/*
 * Builds a full-screen, right-animated dialog that lists regions read from the bundled asset
 * citycode.json. The constructor shows the dialog and installs its layout. It then loads the asset
 * text through getJson and hands it to initData, which parses top-level regions and their optional
 * sub-regions into addressList and binds that list to the indexed list through MyAdapter. Callers
 * attach row and "all" handlers afterwards, and resolve a clicked position through getBean.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.AddressBean;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.view.citylist.widget.ContactItemInterface;
import com.view.citylist.widget.ContactListAdapter;
import com.view.citylist.widget.ContactListViewImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赏金池-任务筛选-点击地区展示的dialog
 *
 */
public class TaskSelectAddressDialog {

	private Context context;
	private MyAdapter adapter;
	/**
	 * Filled only by initData; getBean returns this same list, so click positions index straight
	 * into it.
	 */
	private List<ContactItemInterface> addressList = new ArrayList<>();
	
	/**
	 * The constructor assigns this field itself with findViewById.
	 */
	@ViewInject(R.id.listview)//ListView
	private ContactListViewImpl listview;
	private AlertDialog ad;
	private TextView tv_all;
	
	@SuppressWarnings("deprecation")
	public TaskSelectAddressDialog(Context context){
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window is configured; setContentView on the window then
		// replaces the AlertDialog's own layout with this one.
		ad.show();//显示dialog

		Window window = ad.getWindow();

		android.view.WindowManager.LayoutParams lp = ad.getWindow().getAttributes();  
		lp.width = WindowManager.LayoutParams.FILL_PARENT;   //设置宽度  
		lp.height = WindowManager.LayoutParams.FILL_PARENT; //设置高度  
		
		window.setWindowAnimations(R.style.AnimRight);  //添加动画  
		ad.getWindow().setAttributes(lp);
		window.setContentView(R.layout.dialog_task_select_address);//设置显示视图
		
		// Read here but parsed only at the end of the constructor, once listview has been found,
		// because initData sets the adapter on it.
		String string = getJson(context, "citycode.json");
		
		this.listview = (ContactListViewImpl) window.findViewById(R.id.listview);
		ImageView iv_back = (ImageView) window.findViewById(R.id.iv_back);
		RelativeLayout rl_content = (RelativeLayout) window.findViewById(R.id.rl_content);
		this.tv_all = (TextView) window.findViewById(R.id.tv_all);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		
		initData(string);
		
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){
		listview.setOnItemClickListener(clickListener);
	}
	
	public List<ContactItemInterface> getBean(){
		return addressList;
	}
	
	public void dismiss(){
		ad.dismiss();
	}
	
	public void setListener(View.OnClickListener clickListener){
		tv_all.setOnClickListener(clickListener);
	}
	
	/**
	 * Expects an object whose "errmsg" array holds items with an "a" object (ids, typenames) and
	 * an optional "b" array of sub-regions. A missing or malformed "b" is swallowed by the inner
	 * catch, so the region is still listed with an empty allBeans. Any other failure, including
	 * unparseable text after a read error, skips the adapter and leaves the list empty. The
	 * loading dialog is dismissed either way.
	 */
	public void initData(String string) {
		try {
			JSONArray array = new JSONObject(string).getJSONArray("errmsg");
			for (int i = 0; i < array.length(); i++) {
				AddressBean addressBean = new AddressBean();
				JSONObject jsonItem = array.getJSONObject(i);
				JSONObject itemHeader = jsonItem.getJSONObject("a");
				addressBean.ids = itemHeader.getString("ids");
				addressBean.typenames = itemHeader.getString("typenames");
				
				try {
					JSONArray subArray = jsonItem.getJSONArray("b");
					for (int j = 0; j < subArray.length(); j++) {
						String subJson = subArray.getJSONObject(j).toString();
						// Each sub-region object is re-serialised and mapped by Gson onto
						// AddressBean fields.
						AddressBean bean = new Gson().fromJson(subJson, AddressBean.class);
						addressBean.allBeans.add(bean);
					}
				} catch (Exception e) {
				}
				
				addressList.add(addressBean);
			}
			adapter = new MyAdapter(context, R.layout.item_address_select, addressList);
			listview.setAdapter(adapter);
		} catch (Exception e) {
		}
		LoadingManager.getManager().dismissLoadingDialog();
	}
	
	/**
	 * 根据json文件名称返回json字符串
	 * @param mContext			上下文
	 * @param fileName		json文件名称
	 * @return 文件内容，读取失败时为空字符串
	 */
	public static String getJson(Context mContext, String fileName) {
        // Lines are appended without separators, so line breaks are dropped; on IOException any
        // partial text is discarded.
        StringBuilder sb = new StringBuilder();
        AssetManager am = mContext.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
        }
        return sb.toString().trim();
    }
	
	/**
	 * 自定义adapter
	 *
	 */
	class MyAdapter extends ContactListAdapter{

		public MyAdapter(Context _context, int _resource, List<ContactItemInterface> _items) {
			super(_context, _resource, _items);
		}

		@Override
		public void populateDataForRow(View parentView, ContactItemInterface item,int position) {
			// The name label sits inside the row's infoRowContainer, so it is looked up through
			// that container.
			TextView tv_typename = (TextView) parentView.findViewById(R.id.infoRowContainer).findViewById(R.id.tv_typename);
			tv_typename.setText(item.getDisplayInfo());
		}
	}

	
}
