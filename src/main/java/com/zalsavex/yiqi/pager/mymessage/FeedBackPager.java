/*
 * Shows a list in the message screen and fills it from a server request chosen by the host
 * activity's type string. initView inflates the layout and injects the RecyclerView and the
 * no-result panel. initData then starts getMsg or getFeedBck, which each run a blocking load
 * inside runOnSubThread and post the reply string to handler with what 0 or 1. handleMessage
 * parses the JSON into mMsgDatas or mFeedBackDatas and attaches MyHomeAdapter or HomeAdapter. Row
 * clicks go to the ObjectCallBack passed in, together with the holder, the bean and the position.
 */
package com.zalsavex.yiqi.pager.mymessage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyMessageActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.FeedBackListBean;
import com.zalsavex.yiqi.bean.MessageListBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackPager extends BasePager {


    private View.OnClickListener listener;
    /**
     * Replaced with a new list on each feedback reply; HomeAdapter reads this field on every bind
     * and count, so it sees whichever list was assigned last.
     */
    private List<FeedBackListBean> mFeedBackDatas;
    /**
     * Replaced with a new list on each message reply and read the same way by MyHomeAdapter.
     */
    private List<MessageListBean> mMsgDatas;
    private HomeAdapter mAdapter;
    private MyHomeAdapter myHomeAdapter;

    private ObjectCallBack callback;
    private MyMessageActivity activity;
    @ViewInject(R.id.rv_discovery)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.rlyt_no_result)
    private RelativeLayout rlyt_no_result;

    /**
     * The context is cast to MyMessageActivity, so any other context throws ClassCastException
     * here; that activity's type field later decides which request runs.
     */
    public FeedBackPager(Context context, View.OnClickListener listener, ObjectCallBack callback) {
        super(context);
        this.callback = callback;
        this.listener = listener;
        activity= (MyMessageActivity)context;
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.page_message_list, null);
        // Fills the @ViewInject fields from the inflated view; handleMessage writes to
        // mRecyclerView and rlyt_no_result, so this must have run before any reply is handled.
        ViewUtils.inject(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AppCommonUtil.getContext()));
        // vertical list divider
        mRecyclerView.addItemDecoration(new DividerItemDecoration(AppCommonUtil.getContext(), LinearLayoutManager.VERTICAL));
        return view;
    }

    @Override
    public void initData() {
        // The title text is activity.type itself, so the header shows the same string that selects
        // the request below.
        initTitleBar(R.drawable.back, activity.type, listener);
        // Only these two type strings start a load; any other value leaves the list empty and
        // sends no request.
        if("站内信".equals(activity.type)){
            getMsg();
        }else if("投递反馈".equals(activity.type)){
            getFeedBck();
        }
    }

    private void getMsg() {
        // The request posts what=0, which matches case 0 in handleMessage; the server code from
        // cacheManager identifies the user.
        AppCommonUtil.runOnSubThread(new Runnable() {
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.MSGLIST);
                params.addBodyParameter("code", cacheManager.getCode());


                LoginProtocol loginProtocol = new LoginProtocol();
                // The reply string goes to the handler unchanged, and handleMessage checks it for
                // null before parsing.
                String jsonString = loginProtocol.load(params);

                android.os.Message msg = new android.os.Message();
                msg.what = 0;
                msg.obj = jsonString;
                handler.sendMessage(msg);
                System.out.println("==>" + jsonString);
            }
        });
    }

    private void getFeedBck() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            public void run() {
                // Same flow as getMsg but with the JOBBACK request and what=1, which case 1
                // handles.
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.JOBBACK);
                params.addBodyParameter("code", cacheManager.getCode());


                LoginProtocol loginProtocol = new LoginProtocol();
                String jsonString = loginProtocol.load(params);

                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                msg.obj = jsonString;
                handler.sendMessage(msg);
                System.out.println("==>" + jsonString);
            }
        });

    }

    /**
     * Built in a field initializer with no Looper argument, so it binds to the thread that
     * constructs the pager; views are updated there and not on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int errcode;
            switch (msg.what) {
                case 0:
                    // Checks the type again, so a reply that arrives after the activity's type has
                    // changed is dropped without touching the list.
                    if("站内信".equals(activity.type)){
                        mMsgDatas = new ArrayList<>();
                        String res = (String) msg.obj;
                        if (res != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);

                                // The reply is an object with an int errcode and a string errmsg;
                                // on success errmsg holds the text of a JSON array, which is
                                // parsed a second time below.
                                errcode = jsonObject.getInt("errcode");
                                String errmsg = jsonObject.getString("errmsg");
                                if (errcode == 0) {
                                    rlyt_no_result.setVisibility(View.GONE);
                                    // For example, errmsg "[{...},{...}]" gives an array of length
                                    // 2, and each element is turned back into a string and read by
                                    // Gson into one MessageListBean.
                                    JSONArray array = new JSONArray(errmsg);
                                    for (int i = 0; i < array.length(); i++) {
                                        MessageListBean messageListBean = new Gson().fromJson(array.get(i).toString(), MessageListBean.class);
                                        mMsgDatas.add(messageListBean);
                                    }
                                    myHomeAdapter = new MyHomeAdapter();
                                    mRecyclerView.setAdapter(myHomeAdapter);
                                } else {
                                    rlyt_no_result.setVisibility(View.VISIBLE);
                                    // On a non-zero errcode the no-result panel is shown and the
                                    // server's errmsg text is shown as a toast.
                                    new ToastView(context, inflater).creatToast(errmsg, "#000000", "#ffffff").show();
                                }

                            } catch (JSONException e) {
                                // A malformed reply or a missing errcode or errmsg key ends up
                                // here; it is only logged, and no adapter is attached for the
                                // message list.
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 1:
                    if("投递反馈".equals(activity.type)){
                        // A new list is used for every reply, so rows from an earlier load never
                        // stay behind.
                        mFeedBackDatas = new ArrayList<>();
                        String res = (String) msg.obj;
                        if (res != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);

                                errcode = jsonObject.getInt("errcode");
                                String errmsg = jsonObject.getString("errmsg");
                                if (errcode == 0) {
                                    rlyt_no_result.setVisibility(View.GONE);
                                    JSONArray array = new JSONArray(errmsg);
                                    for (int i = 0; i < array.length(); i++) {
                                        FeedBackListBean feedBackListBean = new Gson().fromJson(array.get(i).toString(), FeedBackListBean.class);
                                        mFeedBackDatas.add(feedBackListBean);
                                    }
                                    mAdapter = new HomeAdapter();
                                    mRecyclerView.setAdapter(myHomeAdapter);
                                } else {
                                    rlyt_no_result.setVisibility(View.VISIBLE);
                                    new ToastView(context, inflater).creatToast(errmsg, "#000000", "#ffffff").show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Whenever a reply string arrived, the list ends up bound to a new
                            // HomeAdapter over mFeedBackDatas, even after a non-zero errcode or a
                            // parse error; in that case the list is empty or holds only the
                            // entries parsed before the failure.
                            mAdapter = new HomeAdapter();
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Binds mFeedBackDatas into item_feedback_company rows showing company name, industry,
     * financing and size.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext()).inflate(R.layout.item_feedback_company, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final FeedBackListBean cp = mFeedBackDatas.get(position);
            // The whole row is clickable; the callback is shared with MyHomeAdapter, so the
            // receiver gets a FeedBackListBean here and a MessageListBean there.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onBtnClick(holder, cp, position);
                }

            });
            holder.tvCompanyName.setText(cp.companyname);
            holder.tvSubect.setText(cp.industry);
            // A null fince shows a fixed fallback label; an empty string is shown as it is.
            if(cp.fince==null){
                holder.tvPerproty.setText("未融资");
            }else{
                holder.tvPerproty.setText(cp.fince);
            }

            holder.tvScale.setText(cp.person);
        }

        @Override
        public int getItemCount() {
            // The count comes from the field at call time; case 1 assigns a non-null list before
            // it attaches this adapter.
            return mFeedBackDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView ivCompanyIcon;
            ImageButton btnRecruit;
            TextView tvCompanyName, tvSubect, tvPerproty, tvScale;

            public MyViewHolder(View view) {
                super(view);
                ivCompanyIcon = (ImageView) view.findViewById(R.id.iv_company_icon);
                btnRecruit = (ImageButton) view.findViewById(R.id.btn_recruit);
                tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
                tvSubect = (TextView) view.findViewById(R.id.tv_subject);
                tvPerproty = (TextView) view.findViewById(R.id.tv_property);
                tvScale = (TextView) view.findViewById(R.id.tv_scale);
            }
        }
    }


    /**
     * Binds mMsgDatas into item_addressinfo rows that show the message title and a read or unread
     * marker.
     */
    class MyHomeAdapter extends RecyclerView.Adapter<MyHomeAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext()).inflate(R.layout.item_addressinfo, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final MessageListBean cp = mMsgDatas.get(position);
            // The click is set on the list_item layout inside the row, not on itemView as in
            // HomeAdapter.
            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onBtnClick(holder, cp, position);
                }

            });
            // Only the exact string "1" counts as read and shows iv_more; any other value,
            // including null, shows btn_recruit instead.
            if("1".equals(cp.isread)){
                holder.btn_recruit.setVisibility(View.GONE);
                holder.iv_more.setVisibility(View.VISIBLE);
            }else{
                holder.btn_recruit.setVisibility(View.VISIBLE);
                holder.iv_more.setVisibility(View.GONE);
            }

            // The message title goes into item_address_city.
            holder.item_address_city.setText(cp.title);
        }

        @Override
        public int getItemCount() {
            return mMsgDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout list_item;
            TextView item_address_city;
            ImageButton btn_recruit;
            ImageView iv_more;

            public MyViewHolder(View view) {
                super(view);
                iv_more = (ImageView) view.findViewById(R.id.iv_more);
                item_address_city = (TextView) view.findViewById(R.id.item_address_city);
                btn_recruit = (ImageButton) view.findViewById(R.id.btn_recruit);
                list_item = (RelativeLayout) view.findViewById(R.id.list_item);
            }
        }
    }

}
