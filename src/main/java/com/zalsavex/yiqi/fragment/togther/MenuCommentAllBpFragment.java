/*
 * Shows a paged, pull-to-refresh list of comments from the REVIEWME endpoint, choosing one of
 * three request variants from the "id" fragment argument. initData requests page 1. onRefresh
 * resets the page counter to 1 and onLoadMore adds one, and each then calls the same variant. Each
 * fetch method sends its request on a worker thread and hands the raw response string to handler
 * as a what=1 message. The handler parses it into myCommentBean, which pnum decides to restart or
 * extend, then rebuilds the adapter and stops the list's pull indicators.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.togther.TogtherCommentBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.TogtherMenuXListAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuCommentAllBpFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener{
    /**
     * Values 1, 2 and 3 pick getCommentAll, getCommentJT and getCommentRW. With any other value no
     * request is sent, so setListener never runs and the list is never set up.
     */
    private int id;//用来判断加载哪类评论
    private XListView listView;
    /**
     * 1-based page number sent as the page parameter. For example, after page 1 loads, two
     * pull-ups send pages 2 and 3, and a refresh sends 1 again.
     */
    private int pnum=1;
    private TogtherMenuXListAdapter adapter;
    private String code ;
    private String qyCode ;
    /**
     * Holds the comments from every page since the last reset. It is passed to each new adapter
     * and only changed inside handler.
     */
    ArrayList<TogtherCommentBean> myCommentBean;
    @Override
    public View initView() {
        view=View.inflate(getActivity(), R.layout.frag_togther_menu_comment_all, null);
        ViewUtils.inject(this, view);



        return view;
    }

    /**
     * Runs after every response, not once at start-up, so the XListView lookup, listener and pull
     * modes are all set again each time.
     */
    private void setListener(ArrayList<TogtherCommentBean> list) {
        listView = (XListView)view.findViewById(R.id.xlistview_toghter_menu);

        // A new adapter is built from the accumulated list every time. The list therefore shows
        // every page loaded since the last refresh.
        adapter = new TogtherMenuXListAdapter(getActivity(), list,"");
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);


    }

    @Override
    public void initData() {
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle holding "id".
        id = getArguments().getInt("id");
        // Both values are read once here and reused unchanged by every later refresh and load-more
        // request.
        code = CacheManager.instance().getCode();
        qyCode = CacheManager.instance().getUserBean().getQycode();

        if(id==1){
            getCommentAll(code,qyCode, pnum, 10);
        }else if(id==2){
            getCommentJT(code,qyCode, pnum, 10);
        }else if(id==3){
            getCommentRW(code,qyCode, pnum, 10);
        }
    }
    @Override
    public void onRefresh() {
        pnum=1;
        if(id==1){
            getCommentAll(code,qyCode, pnum, 10);
        }else if(id==2){
            getCommentJT(code,qyCode, pnum, 10);
        }else if(id==3){
            getCommentRW(code,qyCode, pnum, 10);
        }
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request is sent, so the request asks for the page after
        // the last one requested.
        pnum ++;
        if(id==1){
            getCommentAll(code,qyCode, pnum, 10);
        }else if(id==2){
            getCommentJT(code,qyCode, pnum, 10);
        }else if(id==3){
            getCommentRW(code,qyCode, pnum, 10);
        }
    }
    /**
     * Called after each handled response, whatever its errcode and even after a parse failure, so
     * both pull indicators stop.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Because the no-argument constructor is used, handleMessage runs on the looper of the thread
     * that constructs the fragment. That is where the list is changed and the adapter replaced.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // pnum is read when the message is handled, not when the request was sent. Whether the
            // list restarts therefore depends on the counter's value at that moment.
            switch (msg.what) {
                case 1:
                    // The list is reset before parsing page 1. On page 1 a JSONException, errcode
                    // 100 or any other non-zero code therefore ends with an empty list being shown.
                    if (pnum == 1 || myCommentBean == null) {
                        myCommentBean = new ArrayList<>();
                    }
                    // The object is the string returned by LoginProtocol.load in one of the fetch
                    // methods.
                    String json= (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // If errcode is missing, getInt throws and control jumps to the catch. The
                        // list is still rebuilt and the indicators stopped.
                        int errcode=jsonObject.getInt("errcode");
                        if(errcode==0){
                            JSONArray arr=jsonObject.getJSONArray("errmsg");
                            Log.i("111", "yunxingle");
                            if (pnum == 1 || myCommentBean == null) {
                                myCommentBean = new ArrayList<>();
                            }
                            // Each field is read with getString, which throws when a key is
                            // absent. The loop then stops, and beans added before that item stay
                            // in the list.
                            for (int i = 0; i < arr.length(); i++) {
                                TogtherCommentBean togtherCommentBean = new TogtherCommentBean();
                                JSONObject jsonArray = arr.getJSONObject(i);
                                togtherCommentBean.setIds(jsonArray.getString("ids"));
                                togtherCommentBean.setPic(jsonArray.getString("pic"));
                                togtherCommentBean.setContent2(jsonArray.getString("content2"));
                                togtherCommentBean.setName(jsonArray.getString("name"));
                                togtherCommentBean.setLasttime(jsonArray.getString("lasttime"));
                                togtherCommentBean.setCode(jsonArray.getString("code"));
                                togtherCommentBean.setUsername(jsonArray.getString("username"));
                                togtherCommentBean.setHeadpic(jsonArray.getString("headpic"));
                                togtherCommentBean.setContent(jsonArray.getString("content"));
                                togtherCommentBean.setChannel(jsonArray.getString("channel"));
                                Log.i("111", "======" + togtherCommentBean.toString());
                                myCommentBean.add(togtherCommentBean);
                            }
                        } else if (errcode==100 && getActivity()!=null){
                            // errcode 100 shows the "no more data" toast while the fragment is
                            // attached. The list is still rebuilt from myCommentBean afterwards.
                            Toast toast = new ToastView(getActivity(), inflater).
                                    creatToast("没有更多数据", "#000000", "#ffffff");
                            toast.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This sits after the try/catch, so it runs for success, errcode 100, any
                    // other code and parse errors alike.
                    setListener(myCommentBean);
                    onLoad();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 获取所有评论
     */
    private void getCommentAll(final String code, final String qycode, final int page, final int pnum){
        // page carries the fragment's page counter. The pnum parameter carries the page size, 10
        // from every caller, and shadows the field of that name. All the parameters are final so
        // the Runnable can capture them.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                // Same endpoint as the two channel variants, but with no channel parameter.
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.REVIEWME);
                baseRequestParams.addBodyParameter("code",code);
                baseRequestParams.addBodyParameter("qycode",qycode);
                baseRequestParams.addBodyParameter("page",String.valueOf(page));
                baseRequestParams.addBodyParameter("pnum",String.valueOf(pnum));
                LoginProtocol loginProtocol = new LoginProtocol();
                String str = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what=1;
                message.obj=str;
                // The response goes back through handler so that parsing and list updates happen
                // on the handler's thread, not on this worker thread.
                MenuCommentAllBpFragment.this.handler.sendMessage(message);
                System.out.println("==>"+str);
                Log.i("222", "被点评json--->" + str);
            }
        });
    }

    /**
     * 获取频道7782的评论
     */
    private void getCommentJT(final String code, final String qycode, final int page, final int pnum){
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.REVIEWME);
                baseRequestParams.addBodyParameter("code", code);
                baseRequestParams.addBodyParameter("qycode", qycode);
                // Adding channel 7782 is the only difference from getCommentAll. The response goes
                // to the same handler case.
                baseRequestParams.addBodyParameter("channel","7782");
                baseRequestParams.addBodyParameter("page", String.valueOf(page));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(pnum));
                LoginProtocol loginProtocol = new LoginProtocol();
                String str = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = str;
                MenuCommentAllBpFragment.this.handler.sendMessage(message);
                System.out.println("==>" + str);
                Log.i("222", "被点评json--->" + str);
            }
        });
    }

    /**
     * 获取频道7781的评论
     */
    private void getCommentRW(final String code, final String qycode, final int page, final int pnum){
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.REVIEWME);
                baseRequestParams.addBodyParameter("code", code);
                baseRequestParams.addBodyParameter("qycode", qycode);
                // Adding channel 7781 is the only difference from getCommentAll. The response goes
                // to the same handler case.
                baseRequestParams.addBodyParameter("channel","7781");
                baseRequestParams.addBodyParameter("page", String.valueOf(page));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(pnum));
                LoginProtocol loginProtocol = new LoginProtocol();
                String str = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = str;
                MenuCommentAllBpFragment.this.handler.sendMessage(message);
                System.out.println("==>" + str);
                Log.i("222", "被点评json--->" + str);
            }
        });
    }
}
