/*
 * Shows the user's purchased tickets in two tabs, each with its own pull-to-refresh list, backing
 * list, adapter and page counter. The field types records the selected tab ("1" left, "2" right).
 * The initial load, tab switches, refresh and load-more all go through ticketList, which makes the
 * request on a background thread and posts the raw response to handler. On the main thread,
 * handler parses it, appends rows to the tab that made the request, changes visibility only if
 * that tab is still selected, then writes the totals header and stops the loading dialog and list
 * indicators.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.BuyTicketBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.BuyTicketAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名制购买车票列表页面
 *
 */

public class ReadNameBuyTicketActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
    @ViewInject(R.id.iv_back)private ImageView iv_back;
    @ViewInject(R.id.tv_buy_ticket_num)private TextView tv_buy_ticket_num;
    @ViewInject(R.id.tv_buy_ticket_moeny)private TextView tv_buy_ticket_moeny;
    @ViewInject(R.id.tv_buy_ticket_left)private TextView tv_buy_ticket_left;
    @ViewInject(R.id.tv_buy_ticket_right)private TextView tv_buy_ticket_right;
    @ViewInject(R.id.view_buy_ticket_left)private View view_buy_ticket_left;
    @ViewInject(R.id.view_buy_ticket_right)private View view_buy_ticket_right;
    @ViewInject(R.id.xlv_buy_tichet) private XListView xlv_buy_tichet;
    @ViewInject(R.id.xlv_buy_tichet2) private XListView xlv_buy_tichet2;
    @ViewInject(R.id.ll_nodata) private LinearLayout ll_nodata;
    /**
     * Rows for tab "1" and tab "2". Rows pile up across pages, and onRefresh clears only the
     * selected tab's list.
     */
    private List<BuyTicketBean> ticketBeans = new ArrayList<>();
    private List<BuyTicketBean> ticketBeans2 = new ArrayList<>();
    private BuyTicketAdapter adapter,adapter2;
    /**
     * Read by ticketList when a request is built, and by handler to decide whether a response may
     * change which list is visible.
     */
    private String types = "1";
    /**
     * Next page to request for each tab, starting at 1. onLoadMore increments it and onRefresh
     * sets it back to 1.
     */
    private int pageNum = 1,pageNum2 = 1;
    /**
     * Totals from the most recent errcode 0 response. Later failed responses leave them as they
     * were, so the header keeps showing the last values.
     */
    private String num,moeny;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_readname_buy_ticket);
        // Fills every @ViewInject field from the layout set just above. The listener setup below
        // needs these fields to be non-null.
        ViewUtils.inject(this);
        iv_back.setOnClickListener(this);
        tv_buy_ticket_left.setOnClickListener(this);
        tv_buy_ticket_right.setOnClickListener(this);
        // Both lists share this activity as refresh and load-more listener. onRefresh and
        // onLoadMore pick the list from types, not from which view fired.
        xlv_buy_tichet.setXListViewListener(ReadNameBuyTicketActivity.this);
        xlv_buy_tichet.setPullLoadEnable(true);
        xlv_buy_tichet.setPullRefreshEnable(true);

        adapter = new BuyTicketAdapter(this);
        xlv_buy_tichet.setAdapter(adapter);

        xlv_buy_tichet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // XListView puts its header row at position 0, so tapping the first ticket
                    // gives i = 1 and reads index 0. A tap on the header gives index -1, which
                    // throws and is caught below, so nothing opens.
                    BuyTicketBean bean = ticketBeans.get(i-1);
                    Intent intent2 =new Intent(ReadNameBuyTicketActivity.this, ReadNameInfoAcitivity.class);
                    intent2.putExtra("code",bean.code);
                    startActivity(intent2);
                }catch (Exception e){}

            }
        });

        xlv_buy_tichet2.setXListViewListener(ReadNameBuyTicketActivity.this);
        xlv_buy_tichet2.setPullLoadEnable(true);
        xlv_buy_tichet2.setPullRefreshEnable(true);

        adapter2 = new BuyTicketAdapter(this);
        xlv_buy_tichet2.setAdapter(adapter2);

        xlv_buy_tichet2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    BuyTicketBean bean = ticketBeans2.get(i-1);
                    Intent intent2 =new Intent(ReadNameBuyTicketActivity.this, ReadNameInfoAcitivity.class);
                    intent2.putExtra("code",bean.code);
                    startActivity(intent2);
                }catch (Exception e){}

            }
        });

        // types still holds its initial "1" here, so the first page of the left tab is always the
        // first request.
        LoadingManager.getManager().showLoadingDialog(this);
        if (types.equals("1")){
            ticketList(pageNum, 10);
        }else
            ticketList(pageNum2, 10);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回按钮
                finish();
                break;
            // If this tab has no rows yet, the no-data view is shown and the tab's current page is
            // requested. Otherwise the lists just swap visibility with no network call.
            case R.id.tv_buy_ticket_left:
                types = "1";
                tv_buy_ticket_left.setTextColor(Color.BLACK);
                tv_buy_ticket_right.setTextColor(Color.parseColor("#828282"));
                view_buy_ticket_left.setBackgroundColor(Color.parseColor("#8dc300"));
                view_buy_ticket_right.setBackgroundColor(Color.WHITE);
                if (ticketBeans.size()==0){
                    ll_nodata.setVisibility(View.VISIBLE);
                    xlv_buy_tichet.setVisibility(View.GONE);
                    xlv_buy_tichet2.setVisibility(View.GONE);
                    LoadingManager.getManager().showLoadingDialog(this);
                    ticketList(pageNum, 10);
                }else {
                    xlv_buy_tichet.setVisibility(View.VISIBLE);
                    xlv_buy_tichet2.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_buy_ticket_right:
                types = "2";
                tv_buy_ticket_right.setTextColor(Color.BLACK);
                tv_buy_ticket_left.setTextColor(Color.parseColor("#828282"));
                view_buy_ticket_left.setBackgroundColor(Color.WHITE);
                view_buy_ticket_right.setBackgroundColor(Color.parseColor("#8dc300"));
                if (ticketBeans2.size()==0){
                    ll_nodata.setVisibility(View.VISIBLE);
                    xlv_buy_tichet.setVisibility(View.GONE);
                    xlv_buy_tichet2.setVisibility(View.GONE);
                    LoadingManager.getManager().showLoadingDialog(this);
                    ticketList(pageNum2, 10);
                }else {
                    xlv_buy_tichet.setVisibility(View.GONE);
                    xlv_buy_tichet2.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                }


                break;
        }
    }


    @Override
    public void onRefresh() {
        // Clearing before the request means the response rebuilds the list from page 1. The
        // adapter still shows old rows until that response arrives.
        if (types.equals("1")){
            ticketBeans.clear();
            pageNum = 1;
            ticketList(pageNum,10);
        }else{
            ticketBeans2.clear();
            pageNum2 = 1;
            ticketList(pageNum2,10);
        }
    }

    @Override
    public void onLoadMore() {
        if (types.equals("1")){
            // Increments before requesting: after page 1 has loaded, this sends page=2.
            pageNum++;
            ticketList(pageNum,10);
        }else{
            pageNum2++;
            ticketList(pageNum2,10);
        }
    }

    /**
     * Stops the indicators on both lists, whichever one started the request, because one handler
     * path serves both tabs.
     */
    private void onLoad(){
        xlv_buy_tichet.stopRefresh();
        xlv_buy_tichet.stopLoadMore();
        xlv_buy_tichet2.stopRefresh();
        xlv_buy_tichet2.stopLoadMore();
        xlv_buy_tichet.setRefreshTime("刚刚");
    }

    /**
     * 在子线程请求车票列表，结果交给handler处理
     * @param pageNum
     * @param reqCount
     */
    private void ticketList(final int pageNum, final int reqCount) {
        // Copied before the thread starts, so switching tabs while the request runs cannot change
        // the types value sent. The pageNum parameter shadows the field, so the page sent is the
        // value passed in.
        final String reqTypes = types;
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.MYTICKET);
                baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
                // types is captured when the request is made. The response is filed under
                // that same tab.
                baseRequestParams.addBodyParameter("types",reqTypes);
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                // Carries the tab as an int. Any reqTypes other than "1" becomes 2, matching the
                // else branches used everywhere else.
                message.arg1 = "1".equals(reqTypes) ? 1 : 2;
                message.obj = load;
                // handler is created while the activity is built on the main thread, so
                // handleMessage runs there and may touch views.
                handler.sendMessage(message);
                Log.i("search", "买票---->" + load);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    // Turns arg1 back into the tab string used by the list and visibility checks.
                    String reqTypes = msg.arg1 == 1 ? "1" : "2";
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Only 0 and 100 are handled. Any other code changes no list, and control
                        // falls through to the header update and cleanup.
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            num = jsonObject.getString("num");
                            moeny = jsonObject.getString("money");
                            // Rows arrive in the "errmsg" array. Each object is turned back into a
                            // string and mapped onto BuyTicketBean by Gson.
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < array.length(); i++) {
                                String strUser = array.getJSONObject(i).toString();
                                BuyTicketBean bean = new Gson().fromJson(strUser, BuyTicketBean.class);
                                // Each bean is appended to the requesting tab's list, never replacing
                                // earlier pages.
                                if (reqTypes.equals("1"))
                                    ticketBeans.add(bean);
                                else
                                    ticketBeans2.add(bean);
                            }
                            // The requesting tab's adapter is always refreshed. Visibility changes
                            // only while that tab is still selected, so a late response cannot
                            // show a hidden tab's list.
                            if (reqTypes.equals("1")){
                                if (types.equals("1")){
                                    xlv_buy_tichet.setVisibility(View.VISIBLE);
                                    xlv_buy_tichet2.setVisibility(View.GONE);
                                }
                                adapter.notifyList(ticketBeans);
                                adapter.notifyDataSetChanged();
                            }else{
                                if (types.equals("2")){
                                    xlv_buy_tichet2.setVisibility(View.VISIBLE);
                                    xlv_buy_tichet.setVisibility(View.GONE);
                                }
                                adapter2.notifyList(ticketBeans2);
                                adapter2.notifyDataSetChanged();
                            }
                            // The no-data view is hidden only when the response belongs to the tab
                            // on screen.
                            if (reqTypes.equals(types))
                                ll_nodata.setVisibility(View.GONE);
                        }else if (errcode == 100) {
                            tv_buy_ticket_moeny.setText("0");
                            // With code 100, the no-data view appears only if this tab is selected
                            // and has no rows. A load-more that returns 100 keeps the rows already
                            // shown.
                            if (reqTypes.equals("1") && types.equals("1")){
                                if (ticketBeans.size() == 0){
                                    xlv_buy_tichet.setVisibility(View.GONE);
                                    xlv_buy_tichet2.setVisibility(View.GONE);
                                    ll_nodata.setVisibility(View.VISIBLE);
                                }
                            }else if (reqTypes.equals("2") && types.equals("2")){
                                if (ticketBeans2.size() == 0){
                                    xlv_buy_tichet2.setVisibility(View.GONE);
                                    xlv_buy_tichet.setVisibility(View.GONE);
                                    ll_nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body or missing key stops parsing partway through. Rows
                        // added before the failure stay in the list, and execution still reaches
                        // the header update and cleanup below.
                        e.printStackTrace();
                    }

                    // An empty or never-set num shows zero totals. For example, num "3" with money
                    // "30" gives "30" and "已购买老司机车票总数：3张".
                    if (TextUtils.isEmpty(num)) {
                        tv_buy_ticket_moeny.setText("0");
                        tv_buy_ticket_num.setText("已购买老司机车票总数：0张");
                    }else {
                        tv_buy_ticket_moeny.setText(moeny);
                        tv_buy_ticket_num.setText("已购买老司机车票总数："+num+"张");
                    }
                    // Runs after every type 1 message, including parse failures, so the dialog
                    // opened by onCreate or a tab switch is always closed.
                    LoadingManager.getManager().dismissLoadingDialog();
                    onLoad();
                    break;
            }
        }
    };
}
