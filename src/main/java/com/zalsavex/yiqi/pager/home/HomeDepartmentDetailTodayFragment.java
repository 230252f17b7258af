/*
 * Loads one department's salary list for today (request types "1") on a background thread and
 * shows it in a ListView, with a placeholder layout when there is no data. initView inflates the
 * layout, injects the annotated views, reads "subcode" from the arguments and attaches the
 * adapter; initData then calls getSubSalary, which uses that subcode. The worker posts the raw
 * response as a what=1 message to the handler, which parses it on the thread that created the
 * fragment, builds one bean per entry with its label list, appends to myTodayBeans and hands that
 * list to the adapter.
 */
package com.zalsavex.yiqi.pager.home;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeDepartmentDetailLableBean;
import com.zalsavex.yiqi.modul.home.HomeDepartmentDetailTodayBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.HomeDepartmentDetailTodayAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDepartmentDetailTodayFragment extends BaseFragment {

    @ViewInject(R.id.lv_salary_department)
    private ListView lv_salary_department;
    @ViewInject(R.id.ll_notData)
    private LinearLayout ll_notData;
    private HomeDepartmentDetailTodayAdapter adapter;
    private String subcode;
    /**
     * Appended to by every successful response and not cleared anywhere in this class; the adapter
     * is given this same list each time.
     */
    private List<HomeDepartmentDetailTodayBean> myTodayBeans = new ArrayList<>();


    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_salary_department_datail_today, null);

        ViewUtils.inject(this, view);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; a missing key leaves subcode null.
        subcode = getArguments().getString("subcode");
        adapter = new HomeDepartmentDetailTodayAdapter(getActivity());
        lv_salary_department.setAdapter(adapter);
        return view;
    }

    @Override
    public void initData() {
        getSubSalary(subcode);

    }


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment, and the view updates below run there rather than on the
     * request thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt throws JSONException when errcode is absent or not numeric; the
                        // catch below then only prints the trace and the views stay as they were.
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            ll_notData.setVisibility(View.GONE);
                            lv_salary_department.setVisibility(View.VISIBLE);
                            String allscore = jsonObject.getString("allscore");
                            JSONArray errmsg = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < errmsg.length(); i++) {
                                HomeDepartmentDetailTodayBean todayBean = null;
                                JSONObject jsonObject2 = errmsg.getJSONObject(i);
                                // Each errmsg entry holds an object "a" mapped by Gson to the row
                                // bean and an array "b" whose objects become label beans;
                                // todayBean.lableBeans must already be non-null after Gson builds
                                // the bean.
                                String stringA = jsonObject2.getJSONObject("a").toString();
                                todayBean = new Gson().fromJson(stringA, HomeDepartmentDetailTodayBean.class);
                                JSONArray arrayB = jsonObject2.getJSONArray("b");
                                for (int j = 0; j < arrayB.length(); j++) {
                                    String stringB = arrayB.getJSONObject(j).toString();
                                    HomeDepartmentDetailLableBean lableBean = new Gson().fromJson(stringB, HomeDepartmentDetailLableBean.class);
                                    todayBean.lableBeans.add(lableBean);
                                }
                                myTodayBeans.add(todayBean);
                            }

                            adapter.notifyList(myTodayBeans);
                            adapter.notifyDataSetChanged();

                        } else {
                            // On a non-zero errcode, the placeholder replaces the list only when
                            // nothing has been loaded yet; otherwise earlier rows stay visible.
                            if (myTodayBeans.size() == 0) {
                                ll_notData.setVisibility(View.VISIBLE);
                                lv_salary_department.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 动态测量listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        // Each row is built with a null convertView, so every item view is freshly created just
        // for measuring.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()
            // 返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec with size 0 in both directions, so each row
            // reports its natural, unconstrained height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: three rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        Log.i("height", totalHeight + "");
    }

    private void getSubSalary(final String subcode) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // types "1" with empty dates, page and pnum asks for the whole list in one
                // request, unlike the paged request in the wait fragment.
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SUBSALARY);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                baseRequestParams.addBodyParameter("subcode", subcode);
                baseRequestParams.addBodyParameter("types", "1");
                baseRequestParams.addBodyParameter("dates", "");
                baseRequestParams.addBodyParameter("page", "");
                baseRequestParams.addBodyParameter("pnum", "");
                LoginProtocol protocol = new LoginProtocol();
                // protocol.load runs on the worker thread and its result string is posted as is;
                // parsing and any error handling happen only in the handler.
                String json = protocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("tbt", "今日---->" + json);


            }
        });
    }


}
