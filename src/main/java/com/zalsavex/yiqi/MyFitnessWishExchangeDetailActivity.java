/*
 * Shows the user's wish-exchange records as a paged list with pull-to-refresh and
 * pull-to-load-more. Each page is fetched off the main thread by myJsfFl, and the raw JSON reply
 * is posted back through the handler. The handler runs on the main thread, parses the reply and
 * appends the records to welfareBeans. That list is the state shared by the handler, the refresh
 * callbacks and the item-click listener. Tapping a record opens its welfare detail screen, and the
 * jsfpic extra received from the caller is passed on.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.FitnessWelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyFitnessWishExchangeAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFitnessWishExchangeDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.xlv_wish)
    private XListView xlv_wish;
    @ViewInject(R.id.ll_notdata)
    private LinearLayout ll_notdata;

    /**
     * Adapter is given the whole welfareBeans list again after each successful page is parsed.
     */
    private MyFitnessWishExchangeAdapter adapter;
    /**
     * Accumulates every loaded page in order. It is cleared only on refresh and is only changed on
     * the main thread, from the refresh callback and the handler.
     */
    private List<FitnessWelfareBean> welfareBeans = new ArrayList<FitnessWelfareBean>();
    /**
     * One-based page index sent as the "page" parameter. It starts at 1, is reset to 1 on refresh
     * and is increased on load more.
     */
    private int pageNum = 1;
    private String jsfpic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fitness_wish_exchange_detail);
        ViewUtils.inject(this);

        iv_back.setOnClickListener(this);
        // May be null if the caller did not supply it; it is only forwarded to the detail screen.
        jsfpic = getIntent().getStringExtra("jsfpic");
        adapter = new MyFitnessWishExchangeAdapter(this);
        xlv_wish.setAdapter(adapter);
        xlv_wish.setXListViewListener(this);
        xlv_wish.setPullLoadEnable(true);
        xlv_wish.setPullRefreshEnable(true);
        xlv_wish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Shifts the list position down by one before indexing welfareBeans. A
                    // position with no matching entry throws, the empty catch swallows it, and the
                    // tap does nothing.
                    FitnessWelfareBean welfareBean = welfareBeans.get(position - 1);
                    Intent intent = new Intent(MyFitnessWishExchangeDetailActivity.this, MyFitnessWelfareDetailActivity.class);
                    intent.putExtra("ids", welfareBean.ids);
                    intent.putExtra("isok", welfareBean.isok);
                    // Tells the detail screen these records belong to category "4", the same value
                    // myJsfFl sends as "classes".
                    intent.putExtra("childrenTypes", "4");
                    intent.putExtra("jsfpic", jsfpic);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // The dialog stays up until the handler dismisses it after the first reply, including when
        // that reply fails to parse.
        LoadingManager.getManager().showLoadingDialog(this);
        myJsfFl(pageNum, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The old rows stay on screen until the reply arrives, because the adapter is only
        // notified from the handler.
        pageNum = 1;
        welfareBeans.clear();
        myJsfFl(pageNum, 10);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request is sent; after page 1, a load more sends page=2 with
        // pnum=10.
        pageNum++;
        myJsfFl(pageNum, 10);
    }

    /**
     * Closes both the refresh and load-more indicators, whichever one started the request.
     */
    private void onLoad() {
        xlv_wish.stopRefresh();
        xlv_wish.stopLoadMore();
        xlv_wish.setRefreshTime("刚刚");
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and handleMessage runs on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 兑换详情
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
                            // Appended rows reach the adapter only through these two calls.
                            adapter.notifyList(welfareBeans);
                            adapter.notifyDataSetChanged();
                            ll_notdata.setVisibility(View.GONE);
                            xlv_wish.setVisibility(View.VISIBLE);
                        } else if (errcode == 100) {
                            if (welfareBeans.size() == 0) {
                                ll_notdata.setVisibility(View.VISIBLE);
                                xlv_wish.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try for every reply, whether it succeeded, returned another
                    // code or failed to parse, so the indicators and dialog are always cleared.
                    onLoad();
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 兑换详情
     */
    private void myJsfFl(final int pageNum, final int reqCount) {
        // The network call blocks, so it runs on a worker thread, and only the handler touches
        // views.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("myjsffl", "yq_note.php");
                params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                // Fixed category "4"; the list screen sends the category it was opened with
                // instead.
                params.addBodyParameter("classes", "4");
                params.addBodyParameter("page", String.valueOf(pageNum));
                params.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                // what=1 is the only case the handler acts on, and obj carries the unparsed reply
                // string.
                handler.sendMessage(message);
                Log.i("wish", "兑换详情---->" + json);
            }
        });
    }
}
