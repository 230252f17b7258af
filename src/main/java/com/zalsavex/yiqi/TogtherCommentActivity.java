/*
 * Shows one of three comment fragments under a tab bar and switches between them when a tab is
 * tapped. The fragments sit in a list in a fixed order: index 0 for superior comments, 1 for
 * colleague comments and 2 for "@我". The intent extra "id" chooses the first index, unless a
 * restored fragment is already visible, in which case its index is used. switchContent hides the
 * current fragment and adds or shows the target, tagging it with its class name so that initPager
 * can find it again after the activity is recreated. The field from always tracks the fragment on
 * screen.
 */
package com.zalsavex.yiqi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.togther.MenuCommentBpFragment;
import com.zalsavex.yiqi.fragment.togther.MenuCommentDpFragment;
import com.zalsavex.yiqi.fragment.togther.MenuCommentWoFragment;

import java.util.ArrayList;

public class TogtherCommentActivity extends BaseActivity implements View.OnClickListener {
    private TextView  tv_togther_comment_dp; //同事点评
    private TextView  tv_togther_comment_bp; //上级点评
    private TextView tv_togther_comment_wo;//与我相关
    private RelativeLayout rl_comment;//评论界面
    private ImageView ivBack;
    //碎片管理加载
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    //当前显示界面
    private Fragment from = new MenuCommentBpFragment();
    //碎片全局管理类
    private android.support.v4.app.FragmentManager mFragmentManager;
    /**
     * This is an index into fragments, so it must be 0, 1 or 2; any other value makes
     * fragments.get throw.
     */
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_togther_comment);
        mFragmentManager = getSupportFragmentManager();//碎片管理初始化
        //判断显示的是那个界面
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, or bundle is null and this line throws.
        id = bundle.getInt("id");
        initPager();
        // After a restore the tab that was on screen stays the current one.
        for (int i = 0; i < fragments.size(); i++) {
            // Only fragments restored by the manager can already be added. If more than one is
            // visible, the last index found wins.
            if (fragments.get(i).isAdded() && !fragments.get(i).isHidden()) {
                id = i;
            }
        }
        initView();
        //初始化不同的界面
        switchContent(from,fragments.get(id));
        from = fragments.get(id);
    }

    /**
     * 初始化所有要显示的fragment
     * Fragments restored by the fragment manager are reused, found by the tag they were added with.
     */
    private void initPager(){

        Fragment menuCommentBpFragment = mFragmentManager.findFragmentByTag(MenuCommentBpFragment.class.getName());
        Fragment menuCommentDpFragment = mFragmentManager.findFragmentByTag(MenuCommentDpFragment.class.getName());
        Fragment menuCommentWoFragment = mFragmentManager.findFragmentByTag(MenuCommentWoFragment.class.getName());
        // The order of these adds fixes the index of each tab, and initView and onClick rely on
        // that order.
        fragments.add(menuCommentBpFragment != null ? menuCommentBpFragment : new MenuCommentBpFragment());
        fragments.add(menuCommentDpFragment != null ? menuCommentDpFragment : new MenuCommentDpFragment());
        fragments.add(menuCommentWoFragment != null ? menuCommentWoFragment : new MenuCommentWoFragment());

    }

    private void initView(){
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        tv_togther_comment_dp = (TextView) findViewById(R.id.tv_togther_comment_dp);
        tv_togther_comment_bp = (TextView) findViewById(R.id.tv_togther_comment_bp);
        tv_togther_comment_wo = (TextView) findViewById(R.id.tv_togther_comment_wo);
        tv_togther_comment_wo.setText("@我");
        ivBack = (ImageView) findViewById(R.id.iv_togther_comment_back);

        //判断显示的是那个界面
        if(id == 0){
            tv_togther_comment_bp.setTextColor(Color.WHITE);
        }else if(id == 1){
            tv_togther_comment_dp.setTextColor(Color.WHITE);
        }else if(id == 2){
            tv_togther_comment_wo.setTextColor(Color.WHITE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        tv_togther_comment_dp.setOnClickListener(this);
        tv_togther_comment_bp.setOnClickListener(this);
        tv_togther_comment_wo.setOnClickListener(this);
    }

    /**
     * from是当前显示的，to是想要去的
     * 判断当前显示的和想要去的碎片是否加载
     *
     * @param from
     * @param to
     */
    public void switchContent(Fragment from, Fragment to) {
        //判断碎片管理是否为空
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }

        //实例碎片事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        //判断想去的碎片是否被加载
        if (!to.isAdded()) {
            //隐藏当前,添加目标
            transaction.hide(from).add(R.id.rl_comment, to, to.getClass().getName()).commit();
        } else {
            //隐藏当前,显示目标
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case highlights one tab, greys the other two and switches to it. from is updated
        // only after switchContent, which must be given the fragment that is still on screen so it
        // can hide it.
        switch (v.getId()){
            case R.id.tv_togther_comment_dp:
                tv_togther_comment_bp.setTextColor(getResources().getColor(R.color.gray_background));
                tv_togther_comment_dp.setTextColor(Color.WHITE);
                tv_togther_comment_wo.setTextColor(getResources().getColor(R.color.gray_background));
                switchContent(from, fragments.get(1));
                from = fragments.get(1);
                break;
            case R.id.tv_togther_comment_bp:
                tv_togther_comment_bp.setTextColor(Color.WHITE);
                tv_togther_comment_dp.setTextColor(getResources().getColor(R.color.gray_background));
                tv_togther_comment_wo.setTextColor(getResources().getColor(R.color.gray_background));
                switchContent(from, fragments.get(0));
                from = fragments.get(0);
                break;
            case R.id.tv_togther_comment_wo:
                tv_togther_comment_bp.setTextColor(getResources().getColor(R.color.gray_background));
                tv_togther_comment_dp.setTextColor(getResources().getColor(R.color.gray_background));
                tv_togther_comment_wo.setTextColor(Color.WHITE);
                switchContent(from, fragments.get(2));
                from = fragments.get(2);
                break;
            default:
                break;
        }
    }
}
