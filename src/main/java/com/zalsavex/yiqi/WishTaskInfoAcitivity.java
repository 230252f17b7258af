/*
 * Shows a task's details taken from the launching Intent, collects a referral name and an 11-digit
 * phone number, and submits them to the server as an "addperson" request. onClick checks the input
 * and shows a loading dialog, addPerson runs the request inside a Runnable, and the raw response
 * is handed to handler, which closes the loading dialog. On success the handler stores tjid, sends
 * a broadcast and builds a WeChat dialog whose button calls showShare, which shares a web page
 * linking ids and tjid. MyAdapter and ItemViewClick keep a list of referral rows in infoBeans,
 * editing beans by position and redrawing the list after rows are added, toggled or removed.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.TaskInfoCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.WishTaskInfoBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.ImaginaryLineView;
import com.zalsavex.yiqi.view.dialog.TaskInfoWeChatDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情内容
 */
public class WishTaskInfoAcitivity extends BaseActivity implements OnClickListener{

    @ViewInject(R.id.iv_back)
	private ImageView iv_back;
    @ViewInject(R.id.listView)
    private ListView listView;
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
    @ViewInject(R.id.view_line)
    private ImaginaryLineView view_line;
    @ViewInject(R.id.et_task_info_name)
    private EditText et_task_info_name;
    @ViewInject(R.id.et_task_info_mobile)
    private EditText et_task_info_mobile;
    @ViewInject(R.id.tv_task_info_goto)
    private TextView tv_task_info_goto;
    @ViewInject(R.id.tv_task_info_goto_not)
    private TextView tv_task_info_goto_not;
    /**
     * Holds its own list; notifyList copies the references from infoBeans into it, so adding or
     * removing a row needs notifyList before notifyDataSetChanged.
     */
    private MyAdapter adapter;
    /**
     * Row state shared by the adapter's text watchers and ItemViewClick, which read and write it
     * by row position, so its indices must stay aligned with the adapter's list.
     */
    private List<WishTaskInfoBean> infoBeans=new ArrayList<WishTaskInfoBean>();
    @ViewInject(R.id.iv_task_info_isshow)
    private ImageView iv_task_info_isshow;
    /**
     * Defaults to "1"; the checkbox flips it between "1" and "0", and it is sent as the third
     * field of the infos string.
     */
    private String isshow="1";
    /**
     * Sent as the request's tid and put in the share link as wishid.
     */
    private String ids;//任务的id
    /**
     * Reassigned on each ItemViewClick callback to the clicked row's fields.
     */
    private EditText etName;
    private EditText etMobile;
    private TaskInfoWeChatDialog weChatDialog;
    /**
     * Read from the Intent; showShare shows the success toast only when it equals "1".
     */
    private String types;
    private String wechatName;
    private String slogo;
    /**
     * Set only from a successful addperson response; the share link needs it, and showShare can
     * only be reached through the dialog built in that same success branch.
     */
    private String tjid;
	/**
	 * Reads the task fields from Intent extras into the header views and wires the click handlers;
	 * ids, types and slogo are kept for the request and the share.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wish_task_info);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		tv_task_info_goto.setOnClickListener(this);
		iv_task_info_isshow.setOnClickListener(this);
		tv_task_info_goto_not.setOnClickListener(this);
        et_task_info_name.setHintTextColor(Color.parseColor("#aaa9aa"));
        et_task_info_mobile.setHintTextColor(Color.parseColor("#aaa9aa"));
        view_line.setLineAttribute(Color.parseColor("#93cc56"), 5f, null);
        String title=getIntent().getStringExtra("title");
        slogo=getIntent().getStringExtra("slogo");
        String city=getIntent().getStringExtra("city");
        String sex=getIntent().getStringExtra("sex");
        String circle=getIntent().getStringExtra("circle");
        String canyu=getIntent().getStringExtra("canyu");
        ids=getIntent().getStringExtra("ids");
        types=getIntent().getStringExtra("types");
        tv_task_info_title.setText(title);
        // The slogan view shows the participant count from "canyu" plus a suffix; the "slogo"
        // extra is used only as the share title.
        tv_task_info_slogo.setText(canyu+"人参与");
        tv_task_info_city.setText(city);
        tv_task_info_sex.setText(sex);
        // A period of "0" is shown as long-term valid; any other value is shown after the period
        // label.
        if(circle.equals("0")){
            tv_task_info_circle.setText("长期有效");
        }else{
            tv_task_info_circle.setText("任务周期为："+circle);
        }
        et_task_info_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the number at 11 characters: pasting 13 digits resets the text to the first
                // 11 with the cursor at 11. The nested setText fires this method again with length
                // 11, so it stops there.
                if (s.length() > 11) {
                    et_task_info_mobile.setText(s.toString().subSequence(0, 11));
                    et_task_info_mobile.setSelection(s.toString().subSequence(0, 11).length());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
        // Validates the single name and phone form, then submits it.
        case  R.id.tv_task_info_goto:
            String name= et_task_info_name.getText().toString().trim();
            String phone= et_task_info_mobile.getText().toString().trim();
            // Both values are trimmed first, so input made only of spaces counts as empty.
            if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)){
                // Only the length is checked: "1380013800" (10 characters) is rejected, but the
                // characters are not checked to be digits.
                if(phone.length()!=11){
                    Toast.makeText(WishTaskInfoAcitivity.this, "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds infos as name, phone and isshow joined by "||", for example
                // "name||13800138000||1".
                StringBuffer sb=new StringBuffer();
                sb.append(name);
                sb.append("||");
                sb.append(phone);
                sb.append("||");
                sb.append(isshow);
                // The loading dialog shown here is closed in handler once the response arrives.
                LoadingManager.getManager().showLoadingDialog(WishTaskInfoAcitivity.this);
                addPerson(sb.toString());
            }else{
                Toast.makeText(WishTaskInfoAcitivity.this, "请将信息填写完整！", Toast.LENGTH_SHORT).show();
            }
            break;
        // Flips isshow and swaps the icon, so the image always matches the value that will be
        // sent.
        case R.id.iv_task_info_isshow:
          if(isshow.equals("1")){
            isshow="0";
              iv_task_info_isshow.setImageResource(R.drawable.zaiyiqi_ydj);
          }else{
              isshow="1";
              iv_task_info_isshow.setImageResource(R.drawable.zaiyiqi_wdj);
          }
            break;
        // Builds a two-button dialog: "放弃推荐" closes it and finishes the activity, "继续推荐" only
        // closes it.
        case R.id.tv_task_info_goto_not:
            final TwoBtnDialog dialog = new TwoBtnDialog(WishTaskInfoAcitivity.this);
            dialog.setTitle("");
            dialog.setMessage("距离推荐成功仅差一步，分享至被推荐人微信");
            dialog.setPositiveButton("放弃推荐", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    WishTaskInfoAcitivity.this.finish();
                }
            });
            dialog.setImagevisibility();
            dialog.setNegativeButton("继续推荐", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            break;
		default:
			break;
		}
	}
	
	/**
	 * Appends a blank row, with isshow "1", after the rows already in infoBeans, copies the list
	 * into the adapter and redraws it; ItemViewClick calls it once a row passes validation.
	 */
	public void addData(){
		WishTaskInfoBean bean=new WishTaskInfoBean();
		bean.name="";
		bean.phone="";
		bean.isshow="1";
		infoBeans.add(bean);
		adapter.notifyList(infoBeans);
		adapter.notifyDataSetChanged();
	}

    /**
     * Created as a field, so it is bound to the thread that constructs the activity, the main
     * thread; addPerson posts its result here so that toasts and dialogs run on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        // An errcode of 0 means success; a missing errcode throws JSONException,
                        // which is caught below.
                        int errcode=jsonObject.getInt("errcode");
                        if(errcode==0){
                            tjid=jsonObject.getString("tjid");
                            Intent intent=new Intent();
                            // Notifies any receiver registered for this action, passing types "1".
                            intent.setAction("com.wishTaskDetailActivity");
                            intent.putExtra("types","1");
                            WishTaskInfoAcitivity.this.sendBroadcast(intent);
                            // Closing the dialog only dismisses it; its main button starts the
                            // WeChat share.
                            weChatDialog=new TaskInfoWeChatDialog(WishTaskInfoAcitivity.this);
                            weChatDialog.setClose(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weChatDialog.dismiss();
                                }
                            });
                            weChatDialog.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showShare();
                                }
                            });
                        }else{
                            // errmsg is read in its own try, so a response without it is ignored
                            // and no toast appears.
                            try {
                                Toast.makeText(WishTaskInfoAcitivity.this,jsonObject.getString("errmsg"),Toast.LENGTH_SHORT).show();
                            }catch (Exception e){

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after either branch and after a JSONException, so the loading dialog
                    // opened in onClick is closed in those cases.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };
    /**
     * Builds the request inside a Runnable given to AppCommonUtil.runOnSubThread and passes the
     * raw response string to handler as message 1.
     */
    public void addPerson(final String infos){
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Calls the "addperson" action of "yq_king.php"; the request's types is fixed at
                // "2", independent of the activity's types field.
                BaseRequestParams baseRequestParams=new BaseRequestParams("addperson","yq_king.php");
                // Identifies the caller with the code of the user bean held by CacheManager.
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                baseRequestParams.addBodyParameter("infos",infos);
                baseRequestParams.addBodyParameter("tid",ids);
                baseRequestParams.addBodyParameter("types","2");
                LoginProtocol loginProtocol=new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message=new Message();
                message.what=1;
                message.obj=load;
                handler.sendMessage(message);
                Log.i("taskinfo","添加推荐人-->"+load);
            }
        });
    }

	/**
	 * Renders one referral row per bean and sends the clicks on its three controls to a single
	 * TaskInfoCallBack.
	 */
	class MyAdapter extends BaseAdapter{
	    Context context;
		private List<WishTaskInfoBean> list=new ArrayList<WishTaskInfoBean>();
        private TaskInfoCallBack clickListener;
        public  MyAdapter(Context context,TaskInfoCallBack clickListener){
            this.context=context;
            this.clickListener=clickListener;
        }
		/**
		 * Replaces the contents with the given beans; callers must then call notifyDataSetChanged
		 * to redraw.
		 */
		public void notifyList(List<WishTaskInfoBean> beans) {
			list.clear();
			list.addAll(beans);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // Inflates a new row when there is no recycled view or the view has no holder tag;
            // otherwise it reuses the cached holder.
            if(convertView==null||convertView.getTag()==null){
      	        convertView=LayoutInflater.from(context).inflate(R.layout.item_task_info, null);
      	        viewHolder=new ViewHolder(convertView,position);
      	        convertView.setTag(viewHolder);
            }else{
            	viewHolder=(ViewHolder) convertView.getTag();
            }
					// The watchers below write to infoBeans at this position, not to this
					// adapter's list, which is why the two lists must match index for index.
					final WishTaskInfoBean bean=list.get(position);
					//移除复用视图上旧的监听，避免重复回调
					if (viewHolder.et_task_info_name.getTag() instanceof TextWatcher) {
						viewHolder.et_task_info_name.removeTextChangedListener((TextWatcher) viewHolder.et_task_info_name.getTag());
					}
					if (viewHolder.et_task_info_mobile.getTag() instanceof TextWatcher) {
						viewHolder.et_task_info_mobile.removeTextChangedListener((TextWatcher) viewHolder.et_task_info_mobile.getTag());
					}
					// Writes the name into the bean only when the field is not empty; clearing the
					// field just logs, so the bean keeps its previous name.
					TextWatcher nameWatcher= new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							if (TextUtils.isEmpty(s)) {
								Log.i("taskinfo","姓名空==="+s.toString()+"|position==="+position);
							 }else{//有值
								Log.i("taskinfo","姓名有值==="+s.toString()+"|position==="+position);
								WishTaskInfoBean bean=infoBeans.get(position);
								bean.name=s.toString();
								infoBeans.set(position, bean);
							}
						}
					};

					// A final copy is needed so the anonymous watcher and click listeners can
					// capture the holder.
					final ViewHolder holder=viewHolder;
					TextWatcher mobileWatcher= new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Same 11-character cap as the main phone field.
                            if (s.length() > 11) {
                                holder.et_task_info_mobile.setText(s.toString().subSequence(0, 11));
                                holder.et_task_info_mobile.setSelection(s.toString().subSequence(0, 11).length());
                            }
                        }
						@Override
						public void afterTextChanged(Editable s) {
							// As with the name, an empty phone field leaves the bean's previous
							// phone unchanged.
							if (!TextUtils.isEmpty(s)) {
								//有值
								WishTaskInfoBean bean=infoBeans.get(position);
								bean.phone=s.toString();
								infoBeans.set(position, bean);
							}
						}
					};
				// The watchers are attached before the bean values are written back into the
				// fields below, so those setText calls fire them too; a non-empty value just
				// writes the same text back into the bean.
				viewHolder.et_task_info_name.addTextChangedListener(nameWatcher);
					viewHolder.et_task_info_mobile.addTextChangedListener(mobileWatcher);
					// Stores each watcher as the field's tag so the next getView on this recycled
					// view can find and remove it.
					viewHolder.et_task_info_name.setTag(nameWatcher);
					viewHolder.et_task_info_mobile.setTag(mobileWatcher);
                    // The first row never shows the close control, so ItemViewClick cannot remove
                    // it.
                    if(position==0){
                        viewHolder.rl_close.setVisibility(View.GONE);
                    }else{
                        viewHolder.rl_close.setVisibility(View.VISIBLE);
                    }

					// Only the last row can be edited. With 3 rows, positions 0 and 1 are disabled
					// and position 2 is enabled.
					if((position+1)==list.size()){
						viewHolder.et_task_info_name.setClickable(true);
						viewHolder.et_task_info_name.setEnabled(true);
						viewHolder.et_task_info_mobile.setClickable(true);
						viewHolder.et_task_info_mobile.setEnabled(true);
						viewHolder.iv_task_info_isshow.setClickable(true);
						viewHolder.iv_task_info_isshow.setEnabled(true);
					}else{
						viewHolder.et_task_info_name.setClickable(false);
						viewHolder.et_task_info_name.setEnabled(false);
						viewHolder.et_task_info_mobile.setClickable(false);
						viewHolder.et_task_info_mobile.setEnabled(false);
						viewHolder.iv_task_info_isshow.setClickable(false);
						viewHolder.iv_task_info_isshow.setEnabled(false);
					}
					// An empty name still sets "" so that a recycled view does not show the
					// previous row's text.
					if(!TextUtils.isEmpty(bean.name)){
						viewHolder.et_task_info_name.setText(bean.name);
					}else{
						viewHolder.et_task_info_name.setText("");
					}
					if(!TextUtils.isEmpty(bean.phone)){
						viewHolder.et_task_info_mobile.setText(bean.phone);
					}else{
						viewHolder.et_task_info_mobile.setText("");
					}
					// "0" shows the pressed checkbox; "1", null or an empty value shows the plain
					// one.
					if(!TextUtils.isEmpty(bean.isshow)){
						if(bean.isshow.equals("0")){
							viewHolder.iv_task_info_isshow.setImageResource(R.drawable.img_checkbox_press);
						}else{
							viewHolder.iv_task_info_isshow.setImageResource(R.drawable.img_checkbox);
						}
					}else{
						viewHolder.iv_task_info_isshow.setImageResource(R.drawable.img_checkbox);
					}

                    // All three listeners pass the same arguments; ItemViewClick tells the clicks
                    // apart by view id.
                    viewHolder.tv_task_info_next.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onBtnClick(v,holder.et_task_info_name,holder.et_task_info_mobile,bean,position);
                        }
                    });
                    viewHolder.iv_task_info_isshow.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onBtnClick(v,holder.et_task_info_name,holder.et_task_info_mobile,bean,position);
                        }
                    });
                    viewHolder.iv_close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onBtnClick(v,holder.et_task_info_name,holder.et_task_info_mobile,bean,position);
                        }
                    });

			return convertView;
		}
		class ViewHolder{
			 EditText et_task_info_name;
			 EditText et_task_info_mobile;
			 TextView tv_task_info_next;
			 ImageView iv_task_info_isshow;
             ImageView iv_close;
             RelativeLayout rl_close;
			 public ViewHolder(View view,int position){
				 et_task_info_name=(EditText) view.findViewById(R.id.et_task_info_name);
				 et_task_info_mobile=(EditText) view.findViewById(R.id.et_task_info_mobile);
				 tv_task_info_next=(TextView) view.findViewById(R.id.tv_task_info_next);
				 iv_task_info_isshow=(ImageView) view.findViewById(R.id.iv_task_info_isshow);
                 iv_close=(ImageView) view.findViewById(R.id.iv_close);
                 rl_close=(RelativeLayout) view.findViewById(R.id.rl_close);
				 //初始标签为位置，不是TextWatcher
				 et_task_info_name.setTag(position);
				 et_task_info_mobile.setTag(position);
			 }
		 }
	}
  
	  /**
		 * 监听点击事件
		 */
	  class ItemViewClick implements TaskInfoCallBack{
		  /**
		   * Handles row clicks by view id, reading the row's trimmed text first so that each
		   * branch works on what is on screen.
		   */
		  @Override
		  public void onBtnClick(View v, View rootView1, View rootView2, Object object, final int position) {
			  etName=(EditText) rootView1;
			  etMobile=(EditText) rootView2;
			  String name= etName.getText().toString().trim();
			  String mobile=etMobile.getText().toString().trim();
			  switch (v.getId()) {
				  case R.id.tv_task_info_next:
					  //点击了下一步
					  if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(mobile)){
						  // Same check as the main form: exactly 11 characters, or a toast and no
						  // change.
						  if(mobile.length()!=11){
							  Toast.makeText(WishTaskInfoAcitivity.this, "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
							  return;
						  }
						  // Saves the row's values into its bean and then appends a new row. One
						  // valid row becomes two: row 0 locked, row 1 editable.
						  WishTaskInfoBean detailBean=infoBeans.get(position);
						  detailBean.name=name;
						  detailBean.phone=mobile;
						  infoBeans.set(position, detailBean);
						  addData();
					  }else{
					 	  Toast.makeText(WishTaskInfoAcitivity.this, "请将信息填写完整！", Toast.LENGTH_SHORT).show();
                      }
					break;
					case R.id.iv_task_info_isshow:
						//点击了是否展示
						WishTaskInfoBean bean=infoBeans.get(position);
						// Copies the typed text into the bean before the redraw, because getView
						// fills the fields from the bean.
						bean.name=name;
						bean.phone=mobile;
						// Toggles the row's flag between "1" and "0"; the redraw then swaps the
						// checkbox image.
						if(bean.isshow.equals("1")){
							bean.isshow="0";
						}else{
							bean.isshow="1";
						}
						infoBeans.set(position, bean);
						adapter.notifyList(infoBeans);
						adapter.notifyDataSetChanged();
					break;
                    case R.id.iv_close:
                        Log.i("taskinfo","posi===="+position);
                        // Later rows shift down by one: removing position 1 of 3 moves the old row
                        // 2 to index 1. The redraw rebuilds the listeners so that they use the new
                        // positions.
                        infoBeans.remove(position);
                        adapter.notifyList(infoBeans);
                        adapter.notifyDataSetChanged();
                    break;
					default:
					break;
			  }
		 }
		}

    /**
     * 分享
     */
    private void showShare() {
        // The SDK is set up before the platform is requested below.
        ShareSDK.initSDK(this);
        ShareParams params = new ShareParams();
        // Shares as a web page, so the title, text, image and link below make up the card.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setImageUrl("http://www.share-host.example/wx_fx2.png");
        // The text combines wechatName with the cached user's username.
        params.setText(wechatName+":"+"好友["+ CacheManager.instance().getUserBean().getUsername()+"]向你推荐了"
                +"");
        params.setTitle(slogo);
        // The link's query carries ids as wishid and the tjid from the success response.
        params.setUrl("http://www.share-host.example/newhtml/h5/h5.php?wishid="+ids+"&tjid="+tjid);

        Platform wechat = ShareSDK.getPlatform (Wechat.NAME);
        // On success the dialog is closed, a toast appears only when types is "1", and the
        // activity finishes; errors show a toast with the throwable, and a cancel leaves
        // everything open.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Toast.makeText(WishTaskInfoAcitivity.this, "onError" + arg2, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                if(weChatDialog!=null){
                    weChatDialog.dismiss();
                }
                if(types.equals("1")){
                    Toast.makeText(WishTaskInfoAcitivity.this, "推荐成功！", Toast.LENGTH_LONG).show();
                }
                WishTaskInfoAcitivity.this.finish();
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        wechat.share(params);

    }
}
