/*
 * Lets the user edit a list of skills, each with a three-step level, then sends them to the server
 * and hands them back to the resume detail screen. setData or the add dialog fills
 * allOtherSkillBeans, and putTextView rebuilds one card per entry through createNewOne, whose
 * listeners edit that same list by position. Saving joins each name and level into one string,
 * addSkill sends it from a background thread, and the Handler reads the JSON reply on its own
 * looper thread. initView must run before any rendering, because the cards go into a container
 * that is injected there.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyResumeOtherSkillBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.EditTextDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list shown on screen and the list that gets saved are the same allOtherSkillBeans object.
 * Card listeners, the add dialog and the save handler all read and change it, so any change to its
 * order must be followed by putTextView to keep each card's captured index in line with its entry.
 */
public class MyResumeOtherSkillFragment extends BaseFragment implements OnClickListener {
	// 添加的技能
	private List<MyResumeOtherSkillBean> allOtherSkillBeans = new ArrayList<MyResumeOtherSkillBean>();

	/**
	 * Goes back to tab 0 without saving, so edits made here stay only in memory and are never
	 * sent.
	 */
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;

	/** 添加技能 */
	@ViewInject(R.id.tv_myresume_other_skill_add)
	private TextView tv_myresume_other_skill_add;

	/** 保存技能 */
	@ViewInject(R.id.tv_my_resume_success)
	private TextView tv_my_resume_success;

	/**
	 * Container that putTextView empties and refills with one card per skill.
	 */
	@ViewInject(R.id.ll_myresume_other_skil)
	private LinearLayout ll_myresume_other_skil;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_other_shill, null);
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(this);
		tv_myresume_other_skill_add.setOnClickListener(this);
		tv_my_resume_success.setOnClickListener(this);
		return view;
	}

	/**
	 * Renders only when the list already holds entries. An empty list leaves the container as the
	 * layout inflated it.
	 */
	@Override
	public void initData() {
		if (0 != allOtherSkillBeans.size()) {
			putTextView(allOtherSkillBeans);
		}
	}

	/**
	 * Rebuilt on every save press, so text from an earlier save never carries over.
	 */
	private StringBuffer sBuffer;

	/**
	 * 设置需要显示的技能
	 */
	public void setData(List<MyResumeOtherSkillBean> beans, int num) {
		allOtherSkillBeans.clear();
		allOtherSkillBeans.addAll(beans);
		if (num == 1) {
			Log.i("tbt", "number++执行了");
			number++;
		}
		Log.i("tbt", "number-->" + number);
		Log.i("tbt", "size-->" + beans.size());
		Log.i("tbt", "allsize-->" + allOtherSkillBeans.size());
		if (number != 1) {
			putTextView(allOtherSkillBeans);
		}
	}

	/**
	 * Every branch relies on the host being MyResumeDetailActivity. The cast fails with any other
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
		switch (v.getId()) {

		case R.id.tv_my_back:
			activity.showTab(0);
			break;
		// 保存技能
		case R.id.tv_my_resume_success:
			// Each entry becomes its name followed at once by its level code, and entries are
			// joined by "|". For example, Java at level "2" and SQL at level "1" give
			// "Java2|SQL1". An empty list gives "".
			sBuffer = new StringBuffer();
			for (int i = 0; i < allOtherSkillBeans.size(); i++) {
				MyResumeOtherSkillBean bean = allOtherSkillBeans.get(i);
				if (i == 0) {
					sBuffer.append(bean.name + bean.type);
				} else {
					sBuffer.append("|" + bean.name + bean.type);
				}
			}
			// If addSkill throws, it is called again with an empty tags value.
			try {
				addSkill(sBuffer.toString());
			} catch (Exception e) {
				addSkill("");
			}
			break;
		// 添加技能
		case R.id.tv_myresume_other_skill_add:

			// The new skill is added only when the trimmed text is non-empty. Otherwise a toast is
			// shown and the dialog stays open, because dismiss is called only on the success path.
			final EditTextDialog.Builder builder = new EditTextDialog.Builder(
					getActivity());
			builder.setMessage("");
			builder.setTitle("添加技能");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						private String skillName;

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							skillName = builder.editText
									.getText().toString().trim();
							if (!TextUtils.isEmpty(skillName)) {
								MyResumeOtherSkillBean bean = new MyResumeOtherSkillBean();
								bean.name = skillName;
								// New skills start at level "1", and the whole list is redrawn so
								// the new card gets its index.
								bean.type = "1";
								allOtherSkillBeans.add(bean);
								putTextView(allOtherSkillBeans);
								dialog.dismiss();
							} else {
								ToastView toastView = new ToastView(
										getActivity(), inflater);
								Toast toast = toastView.creatToast(
										"请输入技能名称", "#000000", "#ffffff");
								toast.show();
							}
						}
					});
			// The close image only dismisses the dialog and leaves the list unchanged.
			builder.setOffImg(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create(CustomDialog.one_btn_edt).show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 处理添加技能的网络请求结果
	 */
	private Handler handler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The request may finish after the fragment has left its activity. In that case
				// the reply is dropped.
				if (getActivity() == null) {
					break;
				}
				String json = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(json);
					// errcode 0 counts as success. The list is then passed to the fragment at
					// position 0 of the activity, which must be a MyResumeDetailFragment, and tab
					// 0 is shown. Any other code shows a toast and stays on this screen. A reply
					// that isn't valid JSON or lacks errcode only prints a stack trace.
					int code = object.getInt("errcode");
					if (code == 0) {
						// 把添加进来的技能传给详情页
						MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
						MyResumeDetailFragment fragment = 
								(MyResumeDetailFragment) activity.getFragment().get(0);
						fragment.setSkill(allOtherSkillBeans);
						activity.showTab(0);
					} else {
						Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		};
	};
	
	/**
	 * Does the network call on a background thread through AppCommonUtil.runOnSubThread. load
	 * returns the reply string, which is sent to handler as what 1. The user's code comes from the
	 * cached user bean in CacheManager, and tags is the joined skill string built on save.
	 */
	private void addSkill(final String tags) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.ADDSKILL);
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("tags",tags);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				Log.i("tbt","添加技能"+json);
			}
		});
	}

	/**
	 * Counts how many setData calls passed num 1. setData redraws only while this is not exactly
	 * 1.
	 */
	int number = 0;
	/**
	 * Builds one skill card entirely in code. The card holds the name, a two-segment level bar, a
	 * row of markers, a transparent tap row and three level labels, with a delete icon laid over
	 * its top-right corner. index is the entry's position in allOtherSkillBeans at build time, and
	 * every listener uses it to change that entry.
	 */
	private FrameLayout createNewOne(final MyResumeOtherSkillBean bean,final int index) {
		WindowManager wm = getActivity().getWindowManager();
		// Raw display width in pixels. All sizes below are fixed offsets from it or fractions of
		// it.
		final int width = wm.getDefaultDisplay().getWidth();
		LayoutParams lp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll_contant = new LinearLayout(getActivity().getApplicationContext());
		ll_contant.setLayoutParams(lp1);

		// The card is the screen width minus 80, with 40 on each side. On a 720-pixel screen the
		// card is 640 wide.
		LayoutParams lp2 = new LayoutParams(width-80,
				LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = 40;
		lp2.rightMargin = 40;
		lp2.topMargin = 20;
		lp2.bottomMargin = 5;
		final LinearLayout ll_new = new LinearLayout(getActivity().getApplicationContext());
		ll_new.setLayoutParams(lp2);
		ll_new.setOrientation(LinearLayout.VERTICAL);
		ll_new.setBackgroundResource(R.drawable.shape_ll_while_5);
		ll_new.setGravity(Gravity.CENTER);

		// Row that holds the delete icon, aligned right so it sits over the card's corner.
		LayoutParams lp4 = new LayoutParams(width-10,50);
		LinearLayout ll_delet = new LinearLayout(getActivity().getApplicationContext());
		ll_delet.setLayoutParams(lp4);
		ll_delet.setGravity(Gravity.RIGHT);
		LayoutParams lp8 = new LayoutParams(50, 50);
		final ImageView iv_delet_item = new ImageView(getActivity().getApplicationContext());
		iv_delet_item.setLayoutParams(lp8);
		iv_delet_item.setPadding(10, 10, 10, 10);
		iv_delet_item.setImageResource(R.drawable.cjcj_03);
		ll_delet.addView(iv_delet_item);
		
		LayoutParams lp7 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp7.leftMargin = 10;
		lp7.rightMargin = 5;
		lp7.topMargin = 10;
		lp7.bottomMargin = 0;
		TextView shill_name = new TextView(getActivity().getApplicationContext());
		shill_name.setLayoutParams(lp7);
		shill_name.setFocusableInTouchMode(false);
		shill_name.setGravity(Gravity.LEFT);
		shill_name.setTextColor(Color.parseColor("#FF000000"));
		shill_name.setTextSize(20);
		shill_name.setClickable(false);
		shill_name.setText(bean.name);		

		// The level bar is two equal-weight segments. The first turns orange at level 2 or higher,
		// the second only at level 3.
		LayoutParams lp5 = new LayoutParams(width-130,50);
		lp5.topMargin = 10;
		LinearLayout ll_view = new LinearLayout(getActivity().getApplicationContext());
		ll_view.setLayoutParams(lp5);
		ll_view.setOrientation(LinearLayout.HORIZONTAL);
		ll_view.setGravity(Gravity.CENTER);

		LayoutParams lp10 = new LayoutParams(0,
				20, 1);
		LayoutParams lp11 = new LayoutParams(0,
				20, 1);
		lp11.leftMargin = 10;
		final View view1 = new View(getActivity().getApplicationContext());
		view1.setLayoutParams(lp11);
		view1.setBackgroundColor(Color.parseColor("#D1D1D1"));
		final View view2 = new View(getActivity().getApplicationContext());
		view2.setLayoutParams(lp10);
		view2.setBackgroundColor(Color.parseColor("#D1D1D1"));
		ll_view.addView(view1);
		ll_view.addView(view2);

		// ll_eyes shows a marker in one of three equal slots, left, middle or right. ll1 below
		// reuses these params so its tap targets line up over the same slots.
		LayoutParams lp6 = new LayoutParams(width-120,50);
		LinearLayout ll_eyes = new LinearLayout(getActivity().getApplicationContext());
		ll_eyes.setLayoutParams(lp6);
		ll_eyes.setOrientation(LinearLayout.HORIZONTAL);
		ll_eyes.setGravity(Gravity.CENTER);
		ll_eyes.setBackgroundColor(Color.parseColor("#00000000"));

		LayoutParams lp9 = new LayoutParams(0,
				40, 1);
		LinearLayout ll11 = new LinearLayout(getActivity().getApplicationContext());
		ll11.setLayoutParams(lp9);
		ll11.setGravity(Gravity.LEFT);
		LinearLayout ll22 = new LinearLayout(getActivity().getApplicationContext());
		ll22.setLayoutParams(lp9);
		ll22.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout ll33 = new LinearLayout(getActivity().getApplicationContext());
		ll33.setLayoutParams(lp9);
		ll33.setGravity(Gravity.RIGHT);

		LayoutParams lp12 = new LayoutParams(40,
				40);
		final ImageView imageView1 = new ImageView(getActivity().getApplicationContext());
		imageView1.setLayoutParams(lp12);
		imageView1.setImageResource(R.drawable.image_other);
		final ImageView imageView2 = new ImageView(getActivity().getApplicationContext());
		imageView2.setLayoutParams(lp12);
		imageView2.setImageResource(R.drawable.image_other);
		imageView2.setVisibility(View.GONE);
		final ImageView imageView3 = new ImageView(getActivity().getApplicationContext());
		imageView3.setLayoutParams(lp12);
		imageView3.setImageResource(R.drawable.image_other);
		imageView3.setVisibility(View.GONE);
		ll11.addView(imageView1);
		ll22.addView(imageView2);
		ll33.addView(imageView3);
		ll_eyes.addView(ll11);
		ll_eyes.addView(ll22);
		ll_eyes.addView(ll33);

		LinearLayout ll1 = new LinearLayout(getActivity().getApplicationContext());
		ll1.setLayoutParams(lp6);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setGravity(Gravity.CENTER);
		ll1.setBackgroundColor(Color.parseColor("#00000000"));

		// Transparent 40 by 40 text views that act as tap targets for the three slots.
		final LinearLayout ll1_1 = new LinearLayout(getActivity().getApplicationContext());
		ll1_1.setLayoutParams(lp9);
		ll1_1.setGravity(Gravity.LEFT);
		final LinearLayout ll2_2 = new LinearLayout(getActivity().getApplicationContext());
		ll2_2.setLayoutParams(lp9);
		ll2_2.setGravity(Gravity.CENTER_HORIZONTAL);
		final LinearLayout ll3_3 = new LinearLayout(getActivity().getApplicationContext());
		ll3_3.setLayoutParams(lp9);
		ll3_3.setGravity(Gravity.RIGHT);

		final TextView textView1 = new TextView(getActivity().getApplicationContext());
		textView1.setLayoutParams(lp12);
		textView1.setBackgroundColor(Color.parseColor("#00000000"));
		final TextView textView2 = new TextView(getActivity().getApplicationContext());
		textView2.setLayoutParams(lp12);
		textView2.setBackgroundColor(Color.parseColor("#00000000"));
		final TextView textView3 = new TextView(getActivity().getApplicationContext());
		textView3.setLayoutParams(lp12);
		textView3.setBackgroundColor(Color.parseColor("#00000000"));
		ll1_1.addView(textView1);
		ll2_2.addView(textView2);
		ll3_3.addView(textView3);
		ll1.addView(ll1_1);
		ll1.addView(ll2_2);
		ll1.addView(ll3_3);

		// FrameLayout children are drawn in the order they are added. The bar is drawn first, then
		// the markers, then the transparent tap row on top, so the tap row receives touches over
		// the slots.
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		FrameLayout frameLayout1 = new FrameLayout(getActivity().getApplicationContext());
		frameLayout1.setLayoutParams(lp3);
		frameLayout1.addView(ll_view);
		frameLayout1.addView(ll_eyes);
		frameLayout1.addView(ll1);

		LayoutParams lp = new LayoutParams(width-80,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		LinearLayout ll_editbar = new LinearLayout(getActivity().getApplicationContext());
		ll_editbar.setLayoutParams(lp);
		ll_editbar.setOrientation(LinearLayout.HORIZONTAL);
		ll_editbar.setGravity(Gravity.CENTER);
		
		LayoutParams lp_1 = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		lp_1.leftMargin = 20;
		LayoutParams lp_2 = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		LayoutParams lp_3 = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		lp_3.rightMargin = 20;
		final TextView yiJieTV = new TextView(getActivity().getApplicationContext());
		yiJieTV.setLayoutParams(lp_1);
		yiJieTV.setTextColor(Color.parseColor("#000000"));
		// Label text size scales with screen width. 720 pixels gives 720*26/720 = 26 px, and 1080
		// gives 39 px.
		yiJieTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*26/720);
		yiJieTV.setClickable(false);
		yiJieTV.setText("了解");
		yiJieTV.setPadding(0, 10, 0, 10);
		final TextView zhangWoTV = new TextView(getActivity().getApplicationContext());
		zhangWoTV.setLayoutParams(lp_2);
		zhangWoTV.setTextColor(Color.parseColor("#828282"));
		zhangWoTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*26/720);
		zhangWoTV.setClickable(false);
		zhangWoTV.setText("掌握");
		zhangWoTV.setGravity(Gravity.CENTER_HORIZONTAL);
		zhangWoTV.setPadding(0, 10, 0, 10);
		final TextView jingTongTV = new TextView(getActivity().getApplicationContext());
		jingTongTV.setLayoutParams(lp_3);
		jingTongTV.setTextColor(Color.parseColor("#828282"));
		jingTongTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*26/720);
		jingTongTV.setClickable(false);
		jingTongTV.setText("精通");
		jingTongTV.setGravity(Gravity.RIGHT);
		jingTongTV.setPadding(0, 10, 0, 10);
		ll_editbar.addView(yiJieTV);
		ll_editbar.addView(zhangWoTV);
		ll_editbar.addView(jingTongTV);

		FrameLayout.LayoutParams lp20 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		FrameLayout frameLayout = new FrameLayout(getActivity().getApplicationContext());
		frameLayout.setLayoutParams(lp20);

		ll_new.addView(shill_name);
		ll_new.addView(frameLayout1);
		ll_new.addView(ll_editbar);
		ll_contant.addView(ll_new);
		frameLayout.addView(ll_contant);
		frameLayout.addView(ll_delet);

		// Sets the starting state from the saved level. "1" puts the marker on the left with the
		// first label black. "2" turns the first segment orange and puts the marker in the middle.
		// "3" turns both segments orange and puts the marker on the right. Any other value leaves
		// the defaults set above, which look the same as "1".
		if(bean.type.equals("1")){
			view1.setBackgroundColor(Color.parseColor("#D1D1D1"));
			view2.setBackgroundColor(Color.parseColor("#D1D1D1"));
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			yiJieTV.setTextColor(Color.parseColor("#000000"));
			zhangWoTV.setTextColor(Color.parseColor("#828282"));
			jingTongTV.setTextColor(Color.parseColor("#828282"));
		}else if (bean.type.equals("2")){
			view1.setBackgroundColor(Color.parseColor("#F77705"));
			view2.setBackgroundColor(Color.parseColor("#D1D1D1"));
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.VISIBLE);
			imageView3.setVisibility(View.GONE);
			yiJieTV.setTextColor(Color.parseColor("#828282"));
			zhangWoTV.setTextColor(Color.parseColor("#000000"));
			jingTongTV.setTextColor(Color.parseColor("#828282"));
		}else if (bean.type.equals("3")){
			view1.setBackgroundColor(Color.parseColor("#F77705"));
			view2.setBackgroundColor(Color.parseColor("#F77705"));
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.VISIBLE);
			yiJieTV.setTextColor(Color.parseColor("#828282"));
			zhangWoTV.setTextColor(Color.parseColor("#828282"));
			jingTongTV.setTextColor(Color.parseColor("#000000"));
		}
		iv_delet_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Each level label and each tap slot repeats the same three visual states and writes the
		// matching code into the bean at index. The change lives in memory until save. set writes
		// back the same object that get returned.
		yiJieTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view1.setBackgroundColor(Color.parseColor("#D1D1D1"));
                view2.setBackgroundColor(Color.parseColor("#D1D1D1"));
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                yiJieTV.setTextColor(Color.parseColor("#000000"));
                zhangWoTV.setTextColor(Color.parseColor("#828282"));
                jingTongTV.setTextColor(Color.parseColor("#828282"));
                MyResumeOtherSkillBean skillBean = allOtherSkillBeans.get(index);
                skillBean.type = "1";
                allOtherSkillBeans.set(index, skillBean);
            }
        });
		zhangWoTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	view1.setBackgroundColor(Color.parseColor("#F77705"));
                view2.setBackgroundColor(Color.parseColor("#D1D1D1"));
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                yiJieTV.setTextColor(Color.parseColor("#828282"));
                zhangWoTV.setTextColor(Color.parseColor("#000000"));
                jingTongTV.setTextColor(Color.parseColor("#828282"));
                MyResumeOtherSkillBean skillBean = allOtherSkillBeans.get(index);
                skillBean.type = "2";
                allOtherSkillBeans.set(index, skillBean);
            }
        });
		jingTongTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view1.setBackgroundColor(Color.parseColor("#F77705"));
                view2.setBackgroundColor(Color.parseColor("#F77705"));
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                yiJieTV.setTextColor(Color.parseColor("#828282"));
                zhangWoTV.setTextColor(Color.parseColor("#828282"));
                jingTongTV.setTextColor(Color.parseColor("#000000"));

                MyResumeOtherSkillBean skillBean = allOtherSkillBeans.get(index);
                skillBean.type = "3";
                allOtherSkillBeans.set(index, skillBean);
			}
		});
		textView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	view1.setBackgroundColor(Color.parseColor("#D1D1D1"));
                view2.setBackgroundColor(Color.parseColor("#D1D1D1"));
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                yiJieTV.setTextColor(Color.parseColor("#000000"));
                zhangWoTV.setTextColor(Color.parseColor("#828282"));
                jingTongTV.setTextColor(Color.parseColor("#828282"));
                MyResumeOtherSkillBean skillBean = allOtherSkillBeans.get(index);
				skillBean.type = "1";
				allOtherSkillBeans.set(index, skillBean);
            }
        });
		textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	view1.setBackgroundColor(Color.parseColor("#F77705"));
                view2.setBackgroundColor(Color.parseColor("#D1D1D1"));
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                yiJieTV.setTextColor(Color.parseColor("#828282"));
                zhangWoTV.setTextColor(Color.parseColor("#000000"));
                jingTongTV.setTextColor(Color.parseColor("#828282"));
                MyResumeOtherSkillBean skillBean = allOtherSkillBeans.get(index);
                skillBean.type = "2";
                allOtherSkillBeans.set(index, skillBean);
            }
        });
		textView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	view1.setBackgroundColor(Color.parseColor("#F77705"));
                view2.setBackgroundColor(Color.parseColor("#F77705"));
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                yiJieTV.setTextColor(Color.parseColor("#828282"));
                zhangWoTV.setTextColor(Color.parseColor("#828282"));
                jingTongTV.setTextColor(Color.parseColor("#000000"));
                MyResumeOtherSkillBean skillBean = allOtherSkillBeans.get(index);
                skillBean.type = "3";
                allOtherSkillBeans.set(index, skillBean);
            }
        });
		// Removes the entry and redraws every card. The entries after it shift down by one, and
		// the rebuilt cards capture their new positions, so indices captured by old cards are
		// never used again.
		iv_delet_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				allOtherSkillBeans.remove(index);
				Log.i("tbt","删除--->"+allOtherSkillBeans.size());
				putTextView(allOtherSkillBeans);
			}
		});
		return frameLayout;
	}

	/**
	 * Drops all existing cards and builds them again from the list, passing each entry's current
	 * position as its index.
	 */
	private void putTextView(List<MyResumeOtherSkillBean> otherSkillBeans) {
		ll_myresume_other_skil.removeAllViews();
		int length = otherSkillBeans.size();
		for (int i = 0; i < length; i++) {
			MyResumeOtherSkillBean bean = otherSkillBeans.get(i);
			FrameLayout frameLayout = createNewOne(bean,i);
			ll_myresume_other_skil.addView(frameLayout);
		}
	}
}
