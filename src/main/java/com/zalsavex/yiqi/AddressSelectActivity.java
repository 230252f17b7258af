/*
 * Loads a list of address entries from the bundled asset citycode.json, shows them in a
 * ContactListViewImpl list, and reports the user's choice to listeners by broadcast before
 * closing. Tapping an entry with an empty display list broadcasts that entry at once. Otherwise an
 * AddressDialog lists its sub-entries, and either a sub-entry or the dialog's "all" control is
 * broadcast. The "types" extra from the launching intent decides three things: the broadcast
 * action ("9" goes to com.wishpoolfragment with type "4", others to com.selectaddress), whether
 * the "all" controls change for types 5 to 8, and how the broadcast name is built. selectPosition
 * carries the tapped row into the dialog callbacks, which run later.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.AddressBean;
import com.zalsavex.yiqi.view.dialog.AddressDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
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

public class AddressSelectActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.listview)
	private ContactListViewImpl listview;
	@ViewInject(R.id.tv_all)
	private TextView tv_all;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	/**
	 * Read from the launching intent and compared with equals() in many places without a null
	 * check, so the extra must be present.
	 */
	private String types;
	/**
	 * Filled by initData in JSON order; list positions from the click handlers index straight into
	 * it, so it must stay in step with the adapter.
	 */
	private List<ContactItemInterface> addressList = new ArrayList<ContactItemInterface>();
	private MyAdapter adapter; 
	/**
	 * Row tapped last; the dialog listeners read it back to find the parent entry of the shown
	 * sub-entries.
	 */
	private int selectPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_select);
		// Fills the @ViewInject fields, so it must run before any of them is used below.
		ViewUtils.inject(this);
		types = getIntent().getStringExtra("types");
		// getJson returns an empty string if the asset cannot be read; initData then fails to
		// parse it, logs the error and leaves the list without an adapter.
		String json = getJson(AddressSelectActivity.this, "citycode.json");
		iv_back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		initData(json);
		// Types 5 to 8 hide the top "all" button, so the only way out without a choice is the back
		// arrow.
		if(types.equals("5")||types.equals("6")||types.equals("7")||types.equals("8")){
			tv_all.setVisibility(View.GONE);
		}
        listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPosition = position;
				final ContactItemInterface bean = addressList.get(position);
				
				// A leaf entry is broadcast with its own name and code. Unlike the dialog paths,
				// this branch always uses com.selectaddress, even when types is "9".
				if (bean.getDisplayList().size()==0) {
					Intent intent = new Intent();
					intent.setAction("com.selectaddress");
					intent.putExtra("typename", bean.getDisplayInfo());
					intent.putExtra("ids", bean.getDisplayCode());
					intent.putExtra("types", types);
					sendBroadcast(intent);
					finish();
				}else{
					final AddressDialog dialog = new AddressDialog(AddressSelectActivity.this,bean.getDisplayList());
					dialog.showAtLocation(ll_content, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
					if(types.equals("5")||types.equals("6")||types.equals("7")||types.equals("8")){
						dialog.setAllVisibility();
					}
					dialog.setListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Looks the parent up again through selectPosition rather than through
							// the outer bean; both refer to the same row while this dialog is
							// shown.
							ContactItemInterface bean = addressList.get(selectPosition);
							List<AddressBean> addressBeans = bean.getDisplayList();
							final AddressBean addressBean = addressBeans.get(position);
							Intent intent = new Intent();
							if(types.equals("9")){
								intent.setAction("com.wishpoolfragment");
								intent.putExtra("type", "4");
							}else{
								intent.setAction("com.selectaddress");
							}
							
							
							// Types 5 and 6 send the parent's name joined directly to the
							// sub-entry's name: a parent "A" with sub-entry "B" gives "AB". Other
							// types send only the sub-entry's name.
							if(types.equals("5")||types.equals("6")){
								intent.putExtra("typename", bean.getDisplayInfo()+addressBean.typenames);
							}else{
								intent.putExtra("typename", addressBean.typenames);
							}
							intent.putExtra("ids", addressBean.ids);
							intent.putExtra("types", types);
							sendBroadcast(intent);
							dialog.dismiss();
							finish();
						}
					});
					// The dialog's "all" control reports the parent entry itself, with its display
					// info and code, instead of one sub-entry.
					dialog.setAllListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ContactItemInterface bean = addressList.get(selectPosition);
							Intent intent = new Intent();
							if(types.equals("9")){
								intent.setAction("com.wishpoolfragment");
								intent.putExtra("type", "4");
							}else{
								intent.setAction("com.selectaddress");
							}
							intent.putExtra("typename", bean.getDisplayInfo());
							intent.putExtra("ids", bean.getDisplayCode());
							intent.putExtra("types", types);
							sendBroadcast(intent);
							finish();
						}
					});
				}
			}
		});
    }
	
    
    /**
     * Expects an object whose "errmsg" array holds items shaped
     * {"a":{"ids","typenames"},"b":[...]}. Each item becomes one AddressBean: its name and ids
     * come from "a", and its children are built by Gson from each object in "b". A missing or bad
     * "b" is caught by the inner try, so the entry is still added with no children. Any other
     * failure, such as bad JSON or a missing "a", ends the loop: entries added so far stay in
     * addressList, but no adapter is set.
     */
    public void initData(String json){
    	Log.i("address", json);
    	try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
			for(int i=0;i<jsonArray.length();i++){
				AddressBean addressBean = new AddressBean();
				JSONObject json_i= jsonArray.getJSONObject(i);
				JSONObject aJson = json_i.getJSONObject("a");
				addressBean.ids = aJson.getString("ids");
				addressBean.typenames = aJson.getString("typenames");
				try {
					JSONArray bArray = json_i.getJSONArray("b");
					for(int j=0;j<bArray.length();j++){
						JSONObject json_b= bArray.getJSONObject(j);
						String json_bstr = json_b.toString();
						AddressBean all = new Gson().fromJson(json_bstr, AddressBean.class);
						addressBean.allBeans.add(all);
					}
				} catch (Exception e) {
					Log.i("address", "出错了1--"+e.toString());
				}
				addressList.add(addressBean);
			}
			adapter = new MyAdapter(AddressSelectActivity.this, R.layout.item_address_select, addressList);
        	listview.setAdapter(adapter);
		} catch (Exception e) {
			Log.i("address", "出错了2--"+e.toString());
		}
    	// Outside the try, so the loading dialog is dismissed whether parsing worked or not.
    	LoadingManager.getManager().dismissLoadingDialog();
    }
    
    
	/**
	 * Writes each entry's display info into the tv_typename view inside the row's
	 * infoRowContainer; any other row content comes from ContactListAdapter.
	 */
	class MyAdapter extends ContactListAdapter {
		
		public MyAdapter(Context _context, int _resource,
				List<ContactItemInterface> _items) {
			super(_context, _resource, _items);
		}

		@Override
		public void populateDataForRow(View parentView, ContactItemInterface item,
				int position) {
			TextView tv_typename = (TextView) parentView.findViewById(R.id.infoRowContainer).findViewById(R.id.tv_typename);
			tv_typename.setText(item.getDisplayInfo());
		}
		}
	
	
    /**
     * Reads an asset as text line by line. readLine drops the line breaks, so lines are joined
     * with nothing between them. On an IOException the partial text is cleared and an empty string
     * is returned instead of throwing.
     */
    public static String getJson(Context mContext, String fileName) {  
		StringBuilder stringBuilder = new StringBuilder();  
		AssetManager assetManager = mContext.getAssets();  
		BufferedReader bf;
		try {
			bf = new BufferedReader(new InputStreamReader(  
			        assetManager.open(fileName)));
			String line;  
			while ((line = bf.readLine()) != null) {  
				stringBuilder.append(line);  
			}  
		} catch (IOException e) {
			e.printStackTrace();
			stringBuilder.delete(0, stringBuilder.length());
		}
		return stringBuilder.toString().trim();
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Broadcasts "no particular region" with empty ids. The name is "全国" for type "1" and "地区"
		// for every other type; the "9" and else branches give the same value.
		case R.id.tv_all:
			Intent intent = new Intent();
			if(types.equals("9")){
				intent.setAction("com.wishpoolfragment");
				intent.putExtra("type", "4");
			}else{
				intent.setAction("com.selectaddress");
			}
			if(types.equals("1")){
				intent.putExtra("typename","全国");
			}else if(types.equals("9")){
				intent.putExtra("typename","地区");
			}else{
				intent.putExtra("typename","地区");
			}
			intent.putExtra("ids", "");
			intent.putExtra("types", types);
			sendBroadcast(intent);
			finish();
			break;
		}
	}

}
