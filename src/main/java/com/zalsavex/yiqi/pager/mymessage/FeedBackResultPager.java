/*
 * Shows the detail of one selected entry, either a message or a delivery-feedback notice,
 * depending on the host activity's type. initData takes the bean from activity.detailObject, shows
 * the matching panel (tab_letter or tab_feedback), and starts getMsgDetail or getJobDetail. Each
 * of these sends the bean's ids in a blocking load inside runOnSubThread and posts the reply to
 * handler with what 0 or 1. handleMessage takes the first element of the returned array, reads it
 * with Gson, and fills the panel's views.
 */
package com.zalsavex.yiqi.pager.mymessage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyMessageActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.FeedBackBean;
import com.zalsavex.yiqi.bean.FeedBackListBean;
import com.zalsavex.yiqi.bean.MessageBean;
import com.zalsavex.yiqi.bean.MessageListBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.ToastView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackResultPager extends BasePager {

    private View.OnClickListener listener;

    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.rlyt_no_result)
    private RelativeLayout rlyt_no_result;

    @ViewInject(R.id.tab_letter)
    private LinearLayout tab_letter;
    @ViewInject(R.id.tab_feedback)
    private LinearLayout tab_feedback;

    @ViewInject(R.id.tvContent)
    private TextView tvContent;

    @ViewInject(R.id.tvDate)
    private TextView tvDate;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.feed_companyname)
    private TextView feed_companyname;
    @ViewInject(R.id.feed_duty)
    private TextView feed_duty;
    @ViewInject(R.id.feed_viewtime)
    private TextView feed_viewtime;
    @ViewInject(R.id.feed_viewaddress)
    private TextView feed_viewaddress;
    @ViewInject(R.id.feed_hr)
    private TextView feed_hr;
    @ViewInject(R.id.feed_tel)
    private TextView feed_tel;
    @ViewInject(R.id.feed_sendtime)
    private TextView feed_sendtime;
    @ViewInject(R.id.feed_content)
    private TextView feed_content;
    @ViewInject(R.id.feed_tip)
    private TextView feed_tip;

    @ViewInject(R.id.imgHead)
    private CircleImageView imgHead;

    /**
     * Loads imgHead from a URL and uses the default discovery drawable for both of its image
     * arguments.
     */
    private xUtilsImageLoader imageLoader;

    private MyMessageActivity activity;
    private MessageListBean messageListBean;
    private FeedBackListBean feedBackListBean;
    private FeedBackBean feedBackBean;
    private MessageBean messageBean;


    public FeedBackResultPager(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        // The context must be a MyMessageActivity; its type and detailObject fields drive
        // initData.
        activity = (MyMessageActivity) context;
        imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),
                R.drawable.img_discovery_default, R.drawable.img_discovery_default);
    }

    @Override
    public View initView() {
        // One layout holds both detail panels, and initData hides the one that does not match the
        // type.
        view = View.inflate(context, R.layout.pager_offer, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        if ("站内信".equals(activity.type)) {
            // If detailObject is of another type, the field keeps its previous value (null on
            // first use), and the request then goes out without an id.
            if (activity.detailObject instanceof MessageListBean) {
                messageListBean = (MessageListBean) activity.detailObject;
            }
            tab_feedback.setVisibility(View.GONE);
            tab_letter.setVisibility(View.VISIBLE);
            initTitleBar(R.drawable.back, "站内信", listener);
            // The bean is assigned before the request starts because the Runnable reads the field
            // when it runs.
            getMsgDetail();
        } else if ("投递反馈".equals(activity.type)) {
            if (activity.detailObject instanceof FeedBackListBean) {
                feedBackListBean = (FeedBackListBean) activity.detailObject;
            }

            tab_letter.setVisibility(View.GONE);
            tab_feedback.setVisibility(View.VISIBLE);
            initTitleBar(R.drawable.back, "投递反馈", listener);
            getJobDetail();
        }
    }


    private void getMsgDetail() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.MSGDETAIL);
                // The id parameter is added only when a bean was found.
                if (messageListBean != null) {
                    params.addBodyParameter("id", messageListBean.ids);
                }

                LoginProtocol loginProtocol = new LoginProtocol();
                String jsonString = loginProtocol.load(params);
                android.os.Message msg = new android.os.Message();
                // what=0 is handled by case 0 in handleMessage.
                msg.what = 0;
                msg.obj = jsonString;
                handler.sendMessage(msg);
                Log.i("tttbbb", "站内信--->" + jsonString);
            }
        });
    }

    private void getJobDetail() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.JOBDETAIL);
                if (feedBackListBean != null) {
                    params.addBodyParameter("id", feedBackListBean.ids);
                }


                LoginProtocol loginProtocol = new LoginProtocol();
                String jsonString = loginProtocol.load(params);

                android.os.Message msg = new android.os.Message();
                // what=1 is handled by case 1 in handleMessage.
                msg.what = 1;
                msg.obj = jsonString;
                handler.sendMessage(msg);
                System.out.println("==>" + jsonString);
            }
        });
    }

    /**
     * Created in a field initializer, so it handles messages on the thread that constructed the
     * pager, where the views are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int errcode;
            switch (msg.what) {
                case 0:
                    // A reply is ignored if the activity's type has changed since the request was
                    // sent.
                    if ("站内信".equals(activity.type)) {
                        String res = (String) msg.obj;

                        try {
                            JSONObject jsonObject = new JSONObject(res);

                            errcode = jsonObject.getInt("errcode");
                            String errmsg = jsonObject.getString("errmsg");
                            if (errcode == 0) {
                                // Only the first element is used; an empty array makes get(0)
                                // throw JSONException, which is caught and leaves the views as
                                // they were.
                                JSONArray array = new JSONArray(errmsg);
                                String msgStr = array.get(0).toString();
                                messageBean = new Gson().fromJson(msgStr, MessageBean.class);
                                if (messageBean != null) {
                                    // The avatar is loaded only when a URL is present, so a
                                    // missing one keeps whatever imgHead already shows.
                                    if (messageBean.headpic != null) {
                                        imageLoader.display(imgHead, messageBean.headpic);
                                    }
                                    tvName.setText(messageBean.username);
                                    tvContent.setText(messageBean.title);
                                    tv_content.setText(messageBean.content);
                                    // Any failure while formatting addtime is swallowed, which
                                    // leaves tvDate unchanged, and the rest of the panel is still
                                    // shown.
                                    try {
                                        tvDate.setText(DateUtil.TimeStamp2Date(messageBean.addtime, null));
                                    } catch (Exception e) {
                                    }
                                    tab_letter.setVisibility(View.VISIBLE);
                                    rlyt_no_result.setVisibility(View.GONE);

                                }


                            } else {
                                // A non-zero errcode hides the panel, shows the no-result view and
                                // shows errmsg as a toast.
                                tab_letter.setVisibility(View.GONE);
                                rlyt_no_result.setVisibility(View.VISIBLE);
                                new ToastView(context, inflater).creatToast(errmsg, "#000000", "#ffffff").show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                case 1:

                    if ("投递反馈".equals(activity.type)) {
                        String res = (String) msg.obj;

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            errcode = jsonObject.getInt("errcode");
                            String errmsg = jsonObject.getString("errmsg");
                            if (errcode == 0) {
                                tab_feedback.setVisibility(View.VISIBLE);
                                rlyt_no_result.setVisibility(View.GONE);
                                JSONArray array = new JSONArray(errmsg);
                                String feedStr = array.get(0).toString();
                                feedBackBean = new Gson().fromJson(feedStr, FeedBackBean.class);

                                // viewstage "1" sets only the tip label; any other value,
                                // including null, fills the interview fields below.
                                if("1".equals(feedBackBean.viewstage)){
                                    feed_tip.setText("温馨提醒");
                                }else{
                                    feed_tip.setText("面试通知提醒");
                                    feed_companyname.setText(feedBackBean.companyname);
                                    feed_duty.setText(feedBackBean.dutyname);

                                    if(feedBackBean.viewtime!=null){
                                        // viewtime is a string holding a long timestamp, parsed
                                        // and formatted by DateUtil.getStringDateLong; a null
                                        // value leaves the field unchanged.
                                        String datetime= DateUtil.getStringDateLong(Long.parseLong(feedBackBean.viewtime));
                                        feed_viewtime.setText(datetime);
                                    }


                                    feed_viewaddress.setText(feedBackBean.address);
                                    feed_hr.setText(feedBackBean.hr);
                                    feed_tel.setText(feedBackBean.tel);

                                }

                                // The sent time is filled in both branches, so it appears for
                                // either stage.
                                if(feedBackBean.endtime!=null){
                                    String datetime= DateUtil.getStringDateLong(Long.parseLong(feedBackBean.endtime));
                                    feed_sendtime.setText(datetime);
                                }
                                // The body starts with the cached user's name and a greeting, then
                                // a newline, then the server's content.
                                feed_content.setText(cacheManager.getUserBean().getUsername() + "你好！" + "\n" + feedBackBean.content);

                            } else {
                                tab_feedback.setVisibility(View.GONE);
                                rlyt_no_result.setVisibility(View.VISIBLE);
                                new ToastView(context, inflater).creatToast(errmsg, "#000000", "#ffffff").show();
                            }

                        } catch (JSONException e) {
                            // A malformed reply or a missing key is only logged, so the panels
                            // keep their earlier visibility.
                            e.printStackTrace();
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };


}
