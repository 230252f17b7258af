/*
 * Shows a two-column staggered grid of wish items for the category named by the "types" extra,
 * with pull-down refresh and pull-up paging. Each page is requested on a worker thread by jsfFl,
 * and the reply is posted to the main-thread handler, which parses it and appends to welfareBeans.
 * welfareBeans is the same list the adapter was built with. The loading flag is set when a request
 * starts and cleared when its reply is handled, and both pull callbacks ignore gestures while it
 * is set. Tapping an item opens its welfare detail. The record control opens the exchange-record
 * list, and jsfpic is passed along in both cases.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.FitnessWelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyFitnessWishListAdapter;
import com.zalsavex.yiqi.view.recycleview.DefaultAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFitnessWishListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_jilu)
    private TextView tv_jilu;
    @ViewInject(R.id.ll_notdata)
    private LinearLayout ll_notdata;
    /**
     * Pull-to-refresh wrapper around a RecyclerView; onCreate enables both pull directions.
     */
    @ViewInject(R.id.wishView)
    PtrRecyclerView wishView;

    private MyFitnessWishListAdapter adapter;
    /**
     * Shared with the adapter from construction, so clearing or adding here changes what the grid
     * shows once the adapter is notified.
     */
    private List<FitnessWelfareBean> welfareBeans = new ArrayList<FitnessWelfareBean>();
    private int pageNum = 1;
    /**
     * Guard against overlapping requests. It is set and cleared only on the main thread, in jsfFl
     * and the handler, so the pull callbacks read a consistent value.
     */
    private boolean loading;
    private String jsfpic;
    /**
     * Category sent as "classes" with every request; it may be null if the caller did not supply
     * it.
     */
    private String types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fitness_wish_list);
        ViewUtils.inject(this);

        iv_back.setOnClickListener(this);
        tv_jilu.setOnClickListener(this);

        types = getIntent().getStringExtra("types");
        jsfpic = getIntent().getStringExtra("jsfpic");
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        wishView.setMode(PullToRefreshBase.Mode.BOTH);
        wishView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Hides the pull indicator straight away, before the busy check, so a gesture
                // ignored while loading does not leave the indicator spinning.
                refreshView.onRefreshComplete();
                if (loading) {
                    return;
                }
                pageNum = 1;
                welfareBeans.clear();
                // Notifies the adapter after clearing, so the grid empties at once instead of
                // showing stale rows until the reply.
                adapter.notifyDataSetChanged();
                jsfFl(pageNum, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.onRefreshComplete();
                if (loading) {
                    return;
                }
                // Increments only when no request is in flight; from page 3 this sends page=4 with
                // pnum=10.
                pageNum++;
                jsfFl(pageNum, 10);
            }
        });

        // Two columns laid out vertically; item heights may differ, so columns fill unevenly.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        wishView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new MyFitnessWishListAdapter(this, welfareBeans);
        wishView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {

            @Override
            public void onClick(View v, int index) {
                // Index comes from the adapter directly, with no header offset, unlike the
                // exchange-record list.
                FitnessWelfareBean welfareBean = welfareBeans.get(index);
                Intent intent = new Intent(MyFitnessWishListActivity.this, WelfareDetailActivity.class);
                intent.putExtra("ids", welfareBean.ids);
                // Fixed flags for the detail screen, and empty coordinates since no location is
                // sent from here.
                intent.putExtra("fitness", "1");
                intent.putExtra("shangcheng", "1");
                intent.putExtra("jsfpic", jsfpic);
                intent.putExtra("lng", "");
                intent.putExtra("lat", "");
                startActivity(intent);
            }
        });

        // Dismissed by the handler after the first reply, whatever its outcome.
        LoadingManager.getManager().showLoadingDialog(this);
        jsfFl(pageNum, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_jilu:
                // Opens the record list, which always queries category "4" regardless of this
                // screen's types.
                Intent intent = new Intent(this, MyFitnessWishExchangeDetailActivity.class);
                intent.putExtra("jsfpic", jsfpic);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 心愿广场
                    // Cleared before parsing, so a bad reply still lets the next pull start a
                    // request.
                    loading = false;
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json1);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String data = jsonArray.getJSONObject(i).toString();
                                FitnessWelfareBean welfareBean = new Gson().fromJson(data, FitnessWelfareBean.class);
                                welfareBeans.add(welfareBean);
                            }
                            // Passes the same list instance the adapter already holds, then
                            // refreshes the grid with the appended items.
                            adapter.notifyList(welfareBeans);
                            adapter.notifyDataSetChanged();
                            ll_notdata.setVisibility(View.GONE);
                            wishView.setVisibility(View.VISIBLE);
                        } else if (errcode == 100) {
                            if (welfareBeans.size() == 0) {
                                ll_notdata.setVisibility(View.VISIBLE);
                                wishView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs for every reply, including parse failures, since it comes after the
                    // try.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 心愿广场列表
     */
    private void jsfFl(final int pageNum, final int reqCount) {
        // Set before the worker starts, so a second pull arriving before the reply is rejected.
        loading = true;
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("jsffl", "yq_note.php");
                params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                params.addBodyParameter("classes", types);
                params.addBodyParameter("page", String.valueOf(pageNum));
                params.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                // Hands the raw reply string to the main thread under what=1, the only case the
                // handler processes.
                handler.sendMessage(message);
                Log.i("wish", "心愿广场---->" + json);
            }
        });
    }
}
