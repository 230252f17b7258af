/*
 * Shows a paged, searchable list of rows fetched from the "notelist" request and hands the picked
 * row back to whoever listens for the "com.fitnessListIds" broadcast. Each fetch runs on a worker
 * thread and posts the raw response to the handler. The handler runs on the UI thread, parses it
 * with org.json and Gson, and updates the shared lousListBeans list and the adapter.
 * Pull-to-refresh and the search box both reset pageNum to 1 and set the refresh flag, while
 * load-more only advances pageNum. Whether a response replaces or appends rows depends on that
 * flag.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.LousListBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.FitnessListAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitnessListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    @ViewInject( R.id.xlv_lous )
    private XListView xlv_lous;

    @ViewInject( R.id.iv_back )
    private ImageView iv_back;

    @ViewInject( R.id.ll_notData ) //没有数据时显示
    private LinearLayout ll_notData;

    @ViewInject( R.id.et_search ) //搜索
    private EditText et_search;

    /**
     * One-based page number sent as "page". Refresh and search reset it to 1, and load-more
     * increments it before each request.
     */
    private int pageNum = 1;

    /**
     * Rows from every page loaded so far. The adapter is handed this same list, and item clicks
     * index into it, so it must match what is on screen.
     */
    private List<LousListBean> lousListBeans=new ArrayList<LousListBean>();

    private FitnessListAdapter adapter;

    /**
     * Taken from the launching intent and given to the adapter. getStringExtra yields null if the
     * extra is absent.
     */
    private String jsfid="";

    /**
     * Search text. The worker thread reads this field when the request runs, not when it is
     * queued.
     */
    private String keyword ="";

    /**
     * Set by refresh and search so that the next matching response replaces the rows instead of
     * appending to them.
     */
    private boolean refresh=false;

    /**
     * Built during construction on the UI thread, so handleMessage runs there and may touch views.
     * A message with what 1 carries the raw response string in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            switch ( msg.what ) {
                case 1 :
                    String json = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // 0 means "errmsg" holds an array of row objects, and 100 is treated as
                        // "nothing found". Any other code leaves the list and the flag untouched.
                        int errcode = jsonObject.getInt("errcode");

                        if ( 0 == errcode ) {

                            // The old rows are dropped only when the first page after a refresh or
                            // search arrives, or when that request finds nothing (errcode 100), so
                            // they stay visible until then. Resetting the flag
                            // makes later pages append.
                            if ( refresh ) {
                                lousListBeans.clear();
                                refresh = false;
                            }

                            ll_notData.setVisibility( View.GONE );
                            xlv_lous.setVisibility( View.VISIBLE );

                            JSONArray array = jsonObject.getJSONArray("errmsg");

                            // Each element is turned back into a string and parsed by Gson into a
                            // bean. For example, page 2 with 10 elements grows a 10-row list to
                            // 20.
                            for ( int i = 0; i < array.length(); i++ ) {

                                String str = array.getJSONObject(i).toString();

                                LousListBean bean = new Gson().fromJson(str, LousListBean.class);

                                lousListBeans.add(bean);
                            }
                            adapter.notifyList(lousListBeans);
                            adapter.notifyDataSetChanged();
                        }else{
                            // Example: a search with no hits returns 100 while refresh is true.
                            // The stale rows are cleared, and the check below then shows the empty
                            // view.
                            if( errcode ==100 && refresh ) {
                                lousListBeans.clear();
                                refresh = false;
                                adapter.notifyList(lousListBeans);
                                adapter.notifyDataSetChanged();
                            }
                            // Load-more past the end also returns 100, but refresh is false and
                            // the list is non-empty, so the rows stay and the empty view stays
                            // hidden.
                            if( errcode ==100 && lousListBeans.size() ==0 ) {
                                ll_notData.setVisibility( View.VISIBLE );
                                xlv_lous.setVisibility( View.GONE );
                            }
                        }
                    }catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                    // This runs for every response, whatever errcode is or whether parsing failed.
                    // Both the pull indicators and the loading dialog are closed.
                    onLoad();
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.activity_fitness_list );

        // Fills the @ViewInject fields from the layout just set. It must come before any of those
        // fields is used.
        ViewUtils.inject( this );

        iv_back.setOnClickListener( this );

        Intent intent = getIntent();

        jsfid = intent.getStringExtra( "jsfid" );

        adapter=new FitnessListAdapter(this,jsfid);

        xlv_lous.setAdapter(adapter);
        xlv_lous.setXListViewListener( this );
        xlv_lous.setPullLoadEnable( true );
        xlv_lous.setPullRefreshEnable(true);

        xlv_lous.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
               try{
                   // The position counts the list's header row, hence the minus one. Out-of-range
                   // indexes throw, and the empty catch swallows them.
                   LousListBean lousListBean = lousListBeans.get( position - 1 );
                   Intent intent = new Intent();
                   // The result goes out as a broadcast carrying ids and name, and then this
                   // screen closes.
                   intent.setAction("com.fitnessListIds");
                   intent.putExtra( "ids", lousListBean.ids );
                   intent.putExtra( "name" ,lousListBean.shopname);
                   sendBroadcast(intent);
                   finish();
               }catch (Exception e){

               }
            }
        } );

        et_search.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the key-down half of Enter triggers a search, so one press does not fire
                // two requests.
                if ( keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN ) {

                    InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );

                    imm.hideSoftInputFromWindow( getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );

                    keyword = et_search.getText().toString().trim();
                    pageNum = 1;
                    LoadingManager.getManager().showLoadingDialog( FitnessListActivity.this );
                    // Set so that the first page of the new search replaces the current rows when
                    // it arrives.
                    refresh = true;

                    notelist( pageNum, 10 );

                    return true;

                }
                return false;
            }
        } );

        //显示加载动画
        LoadingManager.getManager().showLoadingDialog(this);

        // First load, with an empty keyword. The list is empty, so appending simply fills it.
        notelist( pageNum, 10 );
    }
    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_back :
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // No loading dialog here, because the pull header shows progress. The old rows stay until
        // the response arrives.
        refresh = true;
        pageNum = 1;
        notelist( pageNum, 10 );
    }

    @Override
    public void onLoadMore() {
        // Asks for the next 10 rows. refresh is false, so they are appended.
        pageNum ++ ;
        notelist( pageNum, 10 );
    }

    /**
     * Stops both indicators, since the handler does not know whether a refresh or a load-more
     * produced the response.
     */
    private void onLoad() {
        xlv_lous.stopRefresh();
        xlv_lous.stopLoadMore();
        xlv_lous.setRefreshTime( "刚刚" );
    }


    private void notelist(final int pageNum, final int reqCount) {

        // The network call stays off the UI thread. Only the handler message crosses back.
        AppCommonUtil.runOnSubThread( new Runnable() {
            @Override
            public void run() {
                BaseRequestParams entity = new BaseRequestParams("notelist", "yq_note.php");
                entity.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                entity.addBodyParameter( "keywords", keyword);
                entity.addBodyParameter( "types", "1");
                entity.addBodyParameter("isvip",  "3");
                // page and pnum come from the captured arguments, but keyword above is read from
                // the field at run time.
                entity.addBodyParameter("page", String.valueOf(pageNum));
                entity.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(entity);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("lous", "健身房列表---->" + load);
            }
        } );

    }
}
