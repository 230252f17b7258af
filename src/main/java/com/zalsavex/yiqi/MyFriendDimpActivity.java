/*
 * Shows the current user's friend impressions as a grid of tags and a list of entries, both filled
 * from one server response. onCreate injects the views, attaches the tag adapter and a linear
 * layout manager, and calls initData2. initData2 runs the request on a background thread and posts
 * the raw text to the main-thread handler as message 0. The handler parses the nested "errmsg"
 * array, fills the tag adapter and the frienddimpBeans field, then attaches a new HomeAdapter that
 * reads that field. Clicking the describe label or a friend's name first checks the cached user's
 * qycode: "0" takes the prompt-dialog branch, and any other value starts another activity.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.FrienddimpBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的朋友印象
 */
public class MyFriendDimpActivity extends BaseActivity implements ObjectCallBack {
    /**
     * Left null until ViewUtils.inject runs in onCreate, so none of the injected fields may be
     * used before that call.
     */
    @ViewInject(R.id.flow_layout)
    private FlowTagLayout flow_layout;
    @ViewInject(R.id.iv_myzone_title_back)
    private ImageView iv_myzone_title_back;
    @ViewInject(R.id.rv_dimp)
    private RecyclerView recyclerView;

    /**
     * Looked up with findViewById after injection rather than through an annotation.
     */
    private TextView tv_impression_describe;

    private TagAdapter tagAdapter;

    private long Timestamp = 0;

    private View.OnClickListener listener;

    /**
     * Rebuilt on each successful response from the "content" values of the first inner array.
     */
    private List<String> list_remindInfo;

    /**
     * Built during construction, so it binds to the main thread's looper and handleMessage may
     * touch views after the background request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The raw response text that initData2 put into the message.
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt and getString throw JSONException when a key is missing, which
                        // sends control to the catch below; on success "errmsg" carries the
                        // payload, not an error text.
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0 && errmsg != null) {

                            // Fresh lists on every response, so a reload replaces the previous
                            // data instead of appending to it.
                            list_remindInfo = new ArrayList<>();
                            frienddimpBeans = new ArrayList<>();

                            // The payload is itself JSON text for an array of arrays, e.g.
                            // [[{"content":"..."}],[{...}]]: index 0 holds tags and index 1 holds
                            // impression records.
                            JSONArray arrayAll = new JSONArray(errmsg);

                            JSONArray array;

                            // Each inner array is read only if present; a payload of length 1
                            // updates the tags and leaves frienddimpBeans empty, so the list shows
                            // zero rows.
                            if(arrayAll.length() >= 1){
                                array = new JSONArray(arrayAll.get(0).toString());
                                for(int i = 0; i < array.length(); i++){
                                    String  aString = array.get(i).toString();
                                    JSONObject object = new JSONObject(aString);
                                    String content = object.getString("content");
                                    list_remindInfo.add(content);
                                }
                                // Replaces the tag adapter's contents and notifies the flow layout
                                // in one call.
                                tagAdapter.clearAndAddAll(list_remindInfo);
                            }

                            if(arrayAll.length() >= 2){
                                array = new JSONArray(arrayAll.get(1).toString());
                                for(int i = 0; i < array.length(); i++){
                                    String  aString = array.get(i).toString();
                                    // Gson maps each record's JSON fields onto a FrienddimpBean.
                                    FrienddimpBean frienddimpBean = new Gson().fromJson(aString, FrienddimpBean.class);
                                    frienddimpBeans.add(frienddimpBean);
                                }
                            }

                            // A new adapter on every response; it reads frienddimpBeans directly,
                            // so the field has to be assigned before the adapter is attached.
                            HomeAdapter mAdapter = new HomeAdapter(MyFriendDimpActivity.this);
                            recyclerView.setAdapter(mAdapter);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed; no new adapter is attached on this path.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Null until the first successful response; HomeAdapter reads it at bind and count time.
     */
    private List<FrienddimpBean> frienddimpBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myfrienddimp);
        // Runs after setContentView so the annotated ids resolve against the inflated layout.
        ViewUtils.inject(this);
        tv_impression_describe = (TextView) findViewById(R.id.tv_impression_describe);

        // Set up before initData2 because the handler calls tagAdapter.clearAndAddAll when the
        // response arrives.
        tagAdapter = new TagAdapter(this);
        flow_layout.setAdapter(tagAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        iv_myzone_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFriendDimpActivity.this.finish();
            }
        });

        initData2();

        tv_impression_describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A qycode of "0" takes the branch whose message says the user has not joined a
                // company; any other value opens TogtherActivity with the "impression" extra set
                // to "1".
                if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                    ThreeBtnDialog ad1 = new ThreeBtnDialog(MyFriendDimpActivity.this);
                    ad1.setTitle("提示");
                    ad1.setMessage("您还没有入职公司！");
                    ad1.setNegativeButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad1.dismiss();
                        }
                    });

                }else {
                    Intent intent = new Intent(MyFriendDimpActivity.this, TogtherActivity.class);
                    intent.putExtra("impression", "1");
                    startActivity(intent);
                }

            }

        });
    }

    /**
     * The request blocks on the background thread; the user's code from CacheManager is the only
     * body parameter, and the result goes to the handler on the main thread.
     */
    public void initData2() {

        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                BaseRequestParams params = new BaseRequestParams(RequstYQLH.MYTAG);
                params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                // What 0 is the only case the handler acts on.
                msg.what = 0;
                msg.obj = load;
                handler.sendMessage(msg);
                System.out.println("==>" + load);
            }
        });

    }

    /**
     * 动态生成textView，模拟待选框
     *
     * @return
     */
    private TextView createTextView(String word) {
        // Left, right and top margins come from dimension resources; the bottom margin is zero so
        // rows sit flush.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.hot_word_text_margin_Left);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.hot_word_text_margin_Left);
        lp.topMargin = (int) getResources().getDimension(R.dimen.hot_word_text_margin_Top);
        lp.bottomMargin = 0;
        TextView tv = new TextView(getApplicationContext());
        //每个热词的具体内容
        tv.setText(word);
        tv.setLayoutParams(lp);
        tv.setFocusableInTouchMode(false);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#FF000000"));
        // Display metrics are fetched only to get the screen width for the text size below.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        int width = metric.widthPixels;

        // Text size scales with width at 26 px per 720 px, using integer division: an 800 px wide
        // screen gives 800*26/720 = 28 px, and a 1080 px screen gives exactly 39 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 26 / 720);

        Random random = new Random();

        tv.setBackgroundResource(R.drawable.my_border20px);
        // Padding values are raw pixels, so the visual padding changes with screen density.
        tv.setPadding(26, 10, 26, 10);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return tv;
    }

    /**
     * 动态生成线性布局，用于装载textView
     * @return
     */
    private LinearLayout createNewLine(ViewGroup.LayoutParams lp) {
        // A row container that takes the caller's layout params and aligns its children to the
        // left.
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setLayoutParams(lp);
        ll.setGravity(Gravity.LEFT);
        return ll;
    }

    /**
     * Required by ObjectCallBack; the empty body means callbacks routed here do nothing.
     */
    @Override
    public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {

    }

    /**
     * Inner class, so it reads the activity's frienddimpBeans field each time it binds or counts
     * rows rather than keeping its own copy.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        private ObjectCallBack callBack;

        public HomeAdapter(ObjectCallBack callBack) {

            this.callBack = callBack;


        }

        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attach false gives the row the RecyclerView's layout
            // params and leaves attaching to the RecyclerView.
            return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext()).inflate(R.layout.item_myfrienddimp, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
           // Final so the click listener below can capture the record for this row.
           final FrienddimpBean frienddimpBean = frienddimpBeans.get(position);
            holder.userName.setText(frienddimpBean.username);
            holder.dimpContent.setText(frienddimpBean.tags);
            holder.addTime.setText(DateUtil.TimeStamp2Date(frienddimpBean.addtime, null));
            // A new listener is set on every bind, replacing the one left by a recycled holder.
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFriendDimpActivity.this, MyZoneActivity.class);
                    // Same qycode check as the describe label; any other value opens
                    // MyZoneActivity with the friend's code, qycode "0" and category "3".
                    if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                        ThreeBtnDialog ad1 = new ThreeBtnDialog(MyFriendDimpActivity.this);
                        ad1.setTitle("提示");
                        ad1.setMessage("您还没有入职公司！");
                        ad1.setNegativeButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ad1.dismiss();
                            }
                        });

                    }else {
                        intent.putExtra("code", frienddimpBean.code);
                        intent.putExtra("qycode", "0");
                        intent.putExtra("category", "3");
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the field at call time; the adapter is attached only after the field has
            // been assigned.
            return frienddimpBeans.size();
        }

        /**
         * Caches the three text views so each bind skips the findViewById lookups.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView userName;
            TextView dimpContent;
            TextView addTime;

            public MyViewHolder(View view) {
                super(view);
                userName = (TextView) view.findViewById(R.id.tv_friend_username);
                dimpContent = (TextView) view.findViewById(R.id.tv_dimpcontent);
                addTime = (TextView) view.findViewById(R.id.tv_friend_time);
            }
        }

    }


    /**
     * Feeds tag strings to the FlowTagLayout; it keeps its own list, so later changes to the list
     * passed in do not reach it.
     */
    class TagAdapter extends BaseAdapter {
        private final List<String> mDataList = new ArrayList<String>();

        private final Context mContext;

        public TagAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not follow an item when the list changes.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item_myfrienddimp, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tag);
            String str = mDataList.get(position);

            textView.setText(str);

            return view;
        }


        /**
         * Appends without removing duplicates, then notifies observers.
         */
        public void onlyAddAll(List<String> datas) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Clears first and then delegates, so observers get a single notification carrying the new
         * contents.
         */
        public void clearAndAddAll(List<String> datas) {
            mDataList.clear();
            onlyAddAll(datas);
        }
    }


}
