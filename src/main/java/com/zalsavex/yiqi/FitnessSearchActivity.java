/*
 * Searches the same "notelist" data by keyword, shows results in a pull-to-refresh list, opens a
 * detail screen for a tapped row, and offers to call a row's phone number. A new search or refresh
 * clears lousListBeans at once and bumps requestSeq before requesting page 1. Every request is
 * tagged with the requestSeq value current when it was queued. The UI-thread handler ignores any
 * response whose tag no longer matches, so a slow reply from an earlier search cannot leak into
 * the new results. Load-more keeps the current tag and appends.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.LousListBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.ZhujiLousListAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitnessSearchActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

    @ViewInject( R.id.xlv_fitness )
    private XListView xlv_fitness;

    @ViewInject( R.id.tv_right )
    private TextView tv_right;

    @ViewInject( R.id.ll_notdata )
    private LinearLayout ll_notdata;

    @ViewInject( R.id.iv_top_bg ) // back背景图 搜索后隐藏
    private ImageView iv_top_bg;

    @ViewInject( R.id.et_search ) //搜索
    private EditText et_search;

    private ZhujiLousListAdapter adapter;

    private int pageNum = 1;

    private List<LousListBean> lousListBeans=new ArrayList<LousListBean>();

    private String keyword ="";

    /**
     * Generation counter for the list contents. Example: page 3 is requested with tag 0, then a
     * refresh bumps this to 1. When page 3 returns with arg1 0, it is dropped instead of being
     * appended to the refreshed rows.
     */
    private int requestSeq = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            switch ( msg.what ) {
                case 1 :
                    // A dropped response skips onLoad and dialog dismissal. Those are left to the
                    // response that carries the current tag.
                    if ( msg.arg1 != requestSeq ) {
                        break;
                    }
                    String json = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");

                        // No replace logic is needed here, because the list was already emptied
                        // before a page-1 request was sent.
                        if ( 0 == errcode ) {

                            JSONArray array = jsonObject.getJSONArray("errmsg");

                            for ( int i = 0; i < array.length(); i++ ) {
                                String str = array.getJSONObject(i).toString();
                                LousListBean bean = new Gson().fromJson(str, LousListBean.class);
                                lousListBeans.add(bean);
                            }
                            adapter.notifyList(lousListBeans);
                            adapter.notifyDataSetChanged();
                            ll_notdata.setVisibility( View.GONE );
                            xlv_fitness.setVisibility( View.VISIBLE );
                        }else{
                            // Any non-zero errcode shows the empty view only when no rows exist.
                            // Otherwise the loaded rows stay, as at the end of paging.
                            if(lousListBeans.size() == 0){
                                ll_notdata.setVisibility( View.VISIBLE );
                                xlv_fitness.setVisibility( View.GONE );
                            }
                        }
                    }catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                    // Stops both the refresh and load-more indicators, whichever gesture started
                    // the request.
                    onLoad();
                    LoadingManager.getManager().dismissLoadingDialog();

                    break;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.activity_fitness_search );

        ViewUtils.inject( this );

        tv_right.setOnClickListener( this );

        // The adapter reports taps on buttons inside rows through ItemViewClick.
        adapter=new ZhujiLousListAdapter( this ,new ItemViewClick() );

        xlv_fitness.setAdapter(adapter);
        xlv_fitness.setXListViewListener( this );
        xlv_fitness.setPullLoadEnable( true );
        xlv_fitness.setPullRefreshEnable(true);

        xlv_fitness.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                try{
                    // The position includes the header row, hence the minus one. Taps that fall
                    // outside the list throw, and the empty catch swallows them.
                    LousListBean lousListBean = lousListBeans.get( position - 1 );
                    Intent intent = new Intent(FitnessSearchActivity.this , ZhujiIousDetailActivity.class);
                    intent.putExtra( "ids" , lousListBean.ids );
                    startActivity( intent );
                }catch (Exception e){

                }

            }
        } );

        et_search.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if ( keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN ) {

                    InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow( getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );

                    keyword = et_search.getText().toString().trim();
                    pageNum = 1;

                    // Once a search is run, the top background image is hidden and nothing here
                    // shows it again.
                    iv_top_bg.setVisibility( View.GONE );
                    //重新搜索时显示加载动画
                    LoadingManager.getManager().showLoadingDialog(FitnessSearchActivity.this);

                    // Rows disappear immediately, rather than when the response arrives.
                    lousListBeans.clear();
                    // This must come before notelist, which captures the counter so the new
                    // request carries the new tag.
                    requestSeq++;
                    notelist( pageNum, 10 );

                    return true;
                }
                return false;
            }
        } );

    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.tv_right:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Same clear-then-bump order as the search key, but with no loading dialog because the
        // pull header shows progress. The current keyword is kept.
        lousListBeans.clear();
        requestSeq++;
        pageNum = 1;
        notelist( pageNum, 10 );
    }

    @Override
    public void onLoadMore() {
        // Keeps the current tag, so this page is accepted unless a refresh or search intervenes
        // before it returns.
        pageNum ++ ;
        notelist( pageNum, 10 );
    }

    private void onLoad() {
        xlv_fitness.stopRefresh();
        xlv_fitness.stopLoadMore();
        xlv_fitness.setRefreshTime( "刚刚" );
    }

    private void notelist(final int pageNum, final int reqCount) {

        // Captured on the calling UI thread, so a later increment cannot change this request's
        // tag.
        final int seq = requestSeq;
        AppCommonUtil.runOnSubThread( new Runnable() {
            @Override
            public void run() {
                BaseRequestParams entity = new BaseRequestParams("notelist", "yq_note.php");
                entity.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                entity.addBodyParameter( "types", "1");
                // The keyword field is read on the worker thread when the request runs.
                entity.addBodyParameter("keywords",  keyword);
                entity.addBodyParameter("page", String.valueOf(pageNum));
                entity.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(entity);
                Message message = new Message();
                message.what = 1;
                // arg1 carries the tag back for the handler's staleness check.
                message.arg1 = seq;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("lous", "健身房列表---->" + load);
            }
        } );

    }

    /**
     * Handles taps on buttons inside rows. The position given by the adapter indexes lousListBeans
     * directly, with no header offset.
     */
    class ItemViewClick implements  ViewCallBack{
        @Override
        public void onBtnClick( View v, View rootView, Object object, int position ) {
            switch ( v.getId() ){
                case R.id.iv_lous_list_phone:
                    // Captured as final so the dialog's confirm listener dials the number of the
                    // row that was tapped.
                    final String phone= lousListBeans.get(position).mobile;
                    final TwoBtnDialog ad=new TwoBtnDialog( FitnessSearchActivity.this ) ;
                    ad.setTitle( "是否拨打电话" );//设置提示文本
                    ad.setMessage( phone );//设置显示的内容
                    // The positive button only dismisses the dialog. Placing the call is wired to
                    // the negative button below.
                    ad.setPositiveButton( "取消", new View.OnClickListener() {//设置取消监听
                        @Override
                        public void onClick( View v ) {
                            ad.dismiss();//关闭提示框
                        }
                    } );
                    ad.setImagevisibility();
                    ad.setNegativeButton( "确定", new View.OnClickListener() {//设置确定监听

                        @Override
                        public void onClick( View v ) {
                            //打电话
                            ad.dismiss(); //关闭提示框
                            Intent intent = new Intent();
                            // ACTION_CALL dials without the system dialer's confirmation and needs
                            // the CALL_PHONE permission.
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);

                        }
                    } );
                    break;
            }
        }
    }
}
