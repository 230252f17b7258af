/*
 * Shows one task's details, fetched by task id from the server on a background thread and handed
 * back as a raw JSON string to a main-thread Handler. The Handler parses the response with Gson
 * into a detail bean and a list of label beans, then fills the views and the tag flow layout. Two
 * broadcast receivers refetch the task when it is edited or scored elsewhere and set a flag, so
 * leaving the screen broadcasts a reload action. Clicks open the edit screen, the review-result
 * screen or the record screen, and tapping a photo opens a pager over all photo URLs.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryLabelBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryRecordBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.NoScrollGridView;
import com.zalsavex.yiqi.view.TextPopupWindow;
import com.zalsavex.yiqi.view.adapter.HomeSalaryRecordAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSalaryDetailActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_back)
    private ImageView  iv_back;
    @ViewInject(R.id.tv_home_compile)
    private TextView  tv_home_compile;
    @ViewInject(R.id.layout_content)
    private LinearLayout layout_content;
    @ViewInject(R.id.ll_home_detail_lead_record)
    private LinearLayout ll_home_detail_lead_record;
    @ViewInject(R.id.tv_home_record)
    private TextView  tv_home_record;
    @ViewInject(R.id.id_flowlayout)
    private TagFlowLayout id_flowlayout;
    /**
     * Built over labelBeans itself, so adding to or clearing that list and then calling
     * notifyDataChanged redraws the tags.
     */
    private TagAdapter<HomeSalaryLabelBean> tagAdapter;
    @ViewInject(R.id.tv_home_detail_title)
    private TextView  tv_home_detail_title;
    @ViewInject(R.id.ll_home_detail_down)
    private LinearLayout  ll_home_detail_down;
    @ViewInject(R.id.tv_home_detail_number)
    private TextView  tv_home_detail_number;
    @ViewInject(R.id.gv_photos)
    private NoScrollGridView gv_photos;
    @ViewInject(R.id.tv_home_detail_date)
    private TextView  tv_home_detail_date;
    @ViewInject(R.id.ll_home_detail_summary)
    private LinearLayout  ll_home_detail_summary;
    @ViewInject(R.id.tv_home_detail_summary)
    private TextView  tv_home_detail_summary;
    @ViewInject(R.id.ll_home_detail_accept)
    private LinearLayout  ll_home_detail_accept;
    /**
     * The Handler appends to this list, so every refetch must clear it first or the labels would
     * show twice.
     */
    private List<HomeSalaryLabelBean> labelBeans=new ArrayList<HomeSalaryLabelBean>();
    private HomeSalaryRecordAdapter adapter;
    List<HomeSalaryRecordBean> myRecordBeans;
    List<HomeSalaryRecordBean> allRecordBeans=new ArrayList<HomeSalaryRecordBean>();
    /**
     * COMPILE and ACHIEVEMENTS are listened for here; LOAD is only sent, from the back button.
     */
    private static final String ACTION_COMPILE = "com.compile";
    private static final String ACTION_LOAD = "com.load";
    private static final String ACTION_ACHIEVEMENTS = "com.Achievements";
    private String tid;
    private TextPopupWindow menuWindow;
    /**
     * Set by either broadcast; once true, pressing back broadcasts ACTION_LOAD so the receiving
     * screen can refresh.
     */
    private boolean isload=false;
    /**
     * Null until the first successful response; the review-result click reads it, which is only
     * reachable after setText has run.
     */
    private HomeSalaryDetailBean detailBean;
    private BroadcastReceiver receiver;
    private BroadcastReceiver receiver1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_salary_detail);
        ViewUtils.inject(this);
        // Two MyReceiver instances, one per action, though each can handle both; both are
        // unregistered in onDestroy.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ACTION_COMPILE);
        receiver=new MyReceiver();
        registerReceiver(receiver, intentFilter);
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_ACHIEVEMENTS);
        receiver1=new MyReceiver();
        registerReceiver(receiver1, filter);
        tid = getIntent().getStringExtra("tid");
        // Each tag inflates its own view and shows the label's typename in white on the
        // shape_btn_home background.
        tagAdapter=new TagAdapter<HomeSalaryLabelBean>(labelBeans) {

            @Override
            public View getView(FlowLayout parent, int position, HomeSalaryLabelBean t) {
                View inflate = LayoutInflater.from(HomeSalaryDetailActivity.this).inflate(R.layout.item_salary_detail, id_flowlayout, false);
                TextView tv_salary_text=(TextView) inflate.findViewById(R.id.tv_salary_text);
                LinearLayout ll_salary_content=(LinearLayout) inflate.findViewById(R.id.ll_salary_content);
                tv_salary_text.setText(t.typename);
                tv_salary_text.setTextColor(Color.WHITE);
                ll_salary_content.setBackgroundResource(R.drawable.shape_btn_home);
                return inflate;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
        getDatils(tid);
        iv_back.setOnClickListener(this);
        tv_home_compile.setOnClickListener(this);
        ll_home_detail_lead_record.setOnClickListener(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }
    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch views; only
     * what 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String obj = (String) msg.obj;
                    try {
                        JSONObject jsonObject= new JSONObject(obj);
                        // Expected shape: errcode plus an errmsg object holding array a (the
                        // detail) and array b (the labels); only errcode 0 changes the screen, and
                        // a JSONException is printed and leaves the views as they were.
                        int errcode = jsonObject.getInt("errcode");
                        JSONObject errmsg = jsonObject.getJSONObject("errmsg");
                        if (errcode == 0) {
                            JSONArray a = errmsg.getJSONArray("a");
                            // Only the first element of a is used as the task detail.
                            String obj2 = a.get(0).toString();
                            Gson gson2= new Gson();
                            detailBean = gson2.fromJson(obj2, HomeSalaryDetailBean.class);
                            setText(detailBean);
                            JSONArray b = errmsg.getJSONArray("b");
                            for(int i=0;i<b.length();i++) {
                                String obj3 = b.get(i).toString();
                                Gson gson3= new Gson();
                                HomeSalaryLabelBean labelBean = gson3.fromJson(obj3, HomeSalaryLabelBean.class);
                                labelBeans.add(labelBean);
                            }
                            tagAdapter.notifyDataChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The reload broadcast is sent only if a receiver refetched the data while this
                // screen was open.
                if (isload) {
                    Intent intent=new Intent();
                    intent.setAction(ACTION_LOAD);
                    intent.putExtra("isload", "load");
                    sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.tv_home_compile:
                    Intent intent=new Intent(this, HomeSalaryCompileActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("compile", "1");
                    startActivity(intent);
                break;
            case R.id.ll_home_detail_lead_record:
                // The choice rests on the label text written by setText: issend 1 with ischeck 1
                // or 2 gives the review-complete text and opens the result screen; any other text
                // opens the record screen, unless setText or the receiver disabled the button.
                if (tv_home_record.getText().toString().equals("领导点评完成，去查看")) {
                    Intent intent1 = new Intent(HomeSalaryDetailActivity.this, HomeSalaryDetailAcceptActivity.class);
                    intent1.putExtra("ischeck", detailBean.ischeck);
                    intent1.putExtra("advice", detailBean.advice);
                    intent1.putExtra("updatetime", detailBean.updatetime);
                    startActivity(intent1);
                }else{
                    Intent intent2 = new Intent(HomeSalaryDetailActivity.this, HomeSalaryRecordReleaseActivity.class);
                    intent2.putExtra("tid", tid);
                    intent2.putExtra("type", "task");
                    startActivity(intent2);
                }
                break;
        }
    }
    public void setText(HomeSalaryDetailBean detailBean) {
        tv_home_detail_title.setText(detailBean.title);//主题
        // Summary is hidden both when empty and when the server sends the literal string null.
        if (TextUtils.isEmpty(detailBean.summary)) {
            ll_home_detail_summary.setVisibility(View.GONE);//简介
        }else {
            if (detailBean.summary.equals("null")) {
                ll_home_detail_summary.setVisibility(View.GONE);//简介
            }else {
                ll_home_detail_summary.setVisibility(View.VISIBLE);//简介
                tv_home_detail_summary.setText(detailBean.summary);
            }
        }
        // A sent task is locked: editing is hidden and the self score and photos are shown;
        // ischeck 1 or 2 enables viewing the review, and any other value greys out and disables
        // the record button.
        if (detailBean.issend.equals("1")) {//任务已发送
            if (detailBean.ischeck.equals("1")) {
                tv_home_record.setText("领导点评完成，去查看");//可以查看记录
            }else if (detailBean.ischeck.equals("2")) {
                tv_home_record.setText("领导点评完成，去查看");//可以查看记录
            }else {
                tv_home_record.setText("已发送");
                tv_home_record.setTextColor(Color.rgb(130, 130, 130));
                ll_home_detail_lead_record.setBackgroundColor(Color.rgb(91, 91, 95));//记录按钮
                ll_home_detail_lead_record.setClickable(false);
            }
            tv_home_compile.setVisibility(View.GONE);//编辑
            tv_home_detail_number.setText("自评："+detailBean.score2);//数字
            GVAdapter gvadapter = new GVAdapter(HomeSalaryDetailActivity.this);
            gv_photos.setAdapter(gvadapter);
            // pic holds paths joined by a pipe; [|] is a character class because a bare | is regex
            // alternation. a.jpg|b.jpg gives two entries, a.jpg gives one, and null or empty hides
            // the grid.
            String[] strs = null;
            String pic = detailBean.pic;
            if (pic != null && pic.contains("|")) {
                strs = pic.split("[|]");
            }else if (pic != null && !"".equals(pic)) {
                strs = new String[]{pic};
            }
            if (strs != null && strs.length != 0) {
                gv_photos.setVisibility(View.VISIBLE);
                gvadapter.setData(strs,"");
                gvadapter.notifyDataSetChanged();
            }else {
                gv_photos.setVisibility(View.GONE);
            }
        }
        //日期
        String starttime = detailBean.starttime;
        String endtime = detailBean.endtime;
        SimpleDateFormat sdr=new SimpleDateFormat("MM-dd");
        Long startLm = Long.parseLong(starttime) * 1000;
        String startTime = sdr.format(new Date(startLm));
        Long endLm = Long.parseLong(endtime) * 1000;
        String endTime = sdr.format(new Date(endLm));
        if (startTime.equals(endTime)) {
            tv_home_detail_date.setText(endTime);
        }else {
            tv_home_detail_date.setText(startTime+" - "+endTime);
        }
        Long endPointTime=Long.parseLong(endtime)+3600*18;
        Long currentTime = System.currentTimeMillis()/1000;
    }


    /**
     * The blocking request runs off the main thread and its response string is posted as message 1
     * to the Handler. The user code and company code come from CacheManager, so a logged-in user
     * is assumed.
     */
    private void getDatils(final String id){
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.TASKDETAIL);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                params.addBodyParameter("taskid", id);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("333", "load---->" + load);
            }
        });
    }

    /**
     * compile yes clears the labels, marks isload and refetches. The achievements action shows the
     * new score and the sent state at once, before the refetch returns, then clears the labels and
     * refetches.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_COMPILE.equals(action)) {
                String compile = intent.getStringExtra("compile");
                if (compile.equals("yes")) {
                    labelBeans.clear();
                    isload=true;
                    getDatils(tid);
                }
            }else if (ACTION_ACHIEVEMENTS.equals(action)) {
                String score2 = intent.getStringExtra("score2");
                isload=true;
                tv_home_detail_number.setText("自评："+score2);
                tv_home_record.setText("已发送");
                ll_home_detail_lead_record.setBackgroundColor(Color.rgb(91, 91, 95));//记录按钮
                tv_home_record.setTextColor(Color.rgb(130,130,130));
                ll_home_detail_lead_record.setClickable(false);
                tv_home_compile.setVisibility(View.GONE);
                labelBeans.clear();
                getDatils(tid);
            }
        }
    }

    /**
     * Shows the task's photo paths in the grid; strContent is forwarded to the image pager as its
     * instruction text, and the only call shown passes an empty string.
     */
    class GVAdapter extends BaseAdapter implements View.OnClickListener {

        private String[] strs;
        private Context context;
        private xUtilsImageLoader loader;
        private String strContent;

        public GVAdapter(Context context) {
            super();
            this.context = context;
            loader = new xUtilsImageLoader(context, R.drawable.picture_default,
                    R.drawable.picture_default);
        }

        public void setData(String[] split, String strContent) {
            this.strs = split;
            this.strContent = strContent;
        }

        @Override
        public int getCount() {
            // Zero items until setData supplies paths.
            return this.strs == null ? 0 : strs.length;
        }

        @Override
        public Object getItem(int position) {
            return strs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_my_photos, null);
                holder = new MViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (MViewHolder) convertView.getTag();
            }
            // Loads a thumbnail by inserting _s before every dot, since String.replace changes all
            // matches: p/a.jpg becomes p/a_s.jpg.
            if (strs[position] != null) {
                loader.display(holder.imageView, strs[position].replace(".",
                        "_s."));
            }
            // The pager gets the full-size paths, not thumbnails, each prefixed with a fixed host,
            // and opens at the tapped position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for (int i = 0; i < strs.length; i++) {
                        arrayList.add("http://www.photos.example/" + (strs[i]));
                    }
                    imageBrower(position, arrayList,strContent);
                }
            });

            return convertView;
        }

        /**
         * Only keeps the photo ImageView; it is stored as the row's tag so recycled rows skip
         * findViewById.
         */
        private class MViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public MViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.photo);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }
    /**
     * Extras: the URL list as image_urls, the start index as image_index and the text as
     * txt_instruct.
     */
    protected void imageBrower(int position, ArrayList<String> urls, String instruct) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", instruct);
        startActivity(intent);
    }
}
