/*
 * Lets the user pick friends to @-mention and reports the choice as a broadcast. initData requests
 * the friend list, and the list arrives through onEventMainThread, which fills two parallel lists.
 * HomeAdapter draws one row per friend from both lists and flips each row's selected flag when it
 * is tapped. The submit button joins the selected codes and names into an Intent with the action
 * "com.codes", sends it, and finishes the activity. The back button instead asks ReleaseActivity
 * to show tab 0.
 */
package com.zalsavex.yiqi.fragment.release;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.WhoCanSeeWhomBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsArrayBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.MyFriendsProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 发布页 选择要 @ 的好友
 */
public class MyImpressionContacts extends BaseFragment {


    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_ok)
    private TextView tvSubmit;
    @ViewInject(R.id.rv_togther)
    private RecyclerView rvTogther;
    /**
     * Raw friend entries in server order; the adapter reads the avatar and user name from here by
     * row position.
     */
    private ArrayList<TogtherFriendsBean> mDatas = new ArrayList<TogtherFriendsBean>();
    /**
     * One entry per friend, at the same index as in mDatas, carrying the code, name and selected
     * flag; the adapter and the submit handler read selection only from here.
     */
    private ArrayList<WhoCanSeeWhomBean> arrayList = new ArrayList<WhoCanSeeWhomBean>();
    private HomeAdapter mAdapter;
    private String panduan;

    @Override
    public View initView() {
        // The layout is inflated with the application context, and ViewUtils.inject fills the
        // @ViewInject fields, so rvTogther, tv_back and tvSubmit are usable only after this call.
        view = View.inflate(AppCommonUtil.getContext(), R.layout.page_togther_friends_release, null);
        ViewUtils.inject(this, view);

        rvTogther.setLayoutManager(new LinearLayoutManager(AppCommonUtil.getContext()));
        // 设置下划线
        rvTogther.addItemDecoration(new DividerItemDecoration(
                AppCommonUtil.getContext(), LinearLayoutManager.VERTICAL));
        // 初始化数据适配器
        mAdapter = new HomeAdapter();
        rvTogther.setAdapter(mAdapter);



        return view;
    }

    /**
     * EventBus-style handler run on the main thread; it is the only place the shown list is
     * filled. It rebuilds arrayList from the event so both lists have equal length, and every
     * selection starts unset.
     */
    public void onEventMainThread(TogtherFriendsArrayBean togtherFriendsArrayBean) {
        mDatas.clear();
        arrayList.clear();
        // The event's list is adopted by reference, not copied into, so later reads see that
        // bean's list.
        mDatas = togtherFriendsArrayBean.arrayList;
        for (int i = 0; i < mDatas.size(); i++) {
            TogtherFriendsBean togtherFriendsBean = mDatas.get(i);
            WhoCanSeeWhomBean whoCanSeeWhomBean = new WhoCanSeeWhomBean();
            whoCanSeeWhomBean.code = togtherFriendsBean.friendcode;
            whoCanSeeWhomBean.headpic = togtherFriendsBean.headpic;
            whoCanSeeWhomBean.name = togtherFriendsBean.username;
            arrayList.add(whoCanSeeWhomBean);
        }
        // A full refresh is needed because the row count and every row's content can change at
        // once.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        //抓取我的朋友列表
        BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.MY_FRIENDS);
        // The request carries the cached user code and the user's qycode; getUserBean() must be
        // non-null here.
        baseRequestParams.addBodyParameter("code", cacheManager.getCode());
        baseRequestParams.addBodyParameter("qycode",cacheManager.getUserBean().getQycode());
        MyFriendsProtocol myFriendsProtocol = new MyFriendsProtocol();
        HttpManager.getInstance().requestData(baseRequestParams, myFriendsProtocol);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host is a ReleaseActivity; tab 0 is shown rather than the activity
                // being closed.
                ReleaseActivity activity = (ReleaseActivity) getActivity();
                activity.showTab(0);
            }
        });
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //把code放进去
                StringBuffer sBuffer = new StringBuffer();
                // Comma-joins the codes of selected rows in list order, with no leading separator;
                // for example, with codes 12, 34 and 56 and rows 1 and 3 selected, the result is
                // "12,56".
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).isSelected) {
                        if (sBuffer.length() != 0) {
                            sBuffer.append(",");
                        }
                        sBuffer.append(arrayList.get(i).code);
                    }
                }
                // Names are prefixed with "@" with no separator, so selected names A and B give
                // "@A@B".
                StringBuffer sBuffer2 = new StringBuffer();
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).isSelected) {
                        sBuffer2.append("@");
                        sBuffer2.append(arrayList.get(i).name);
                    }
                }
                Intent intent = new Intent();
                intent.setAction("com.codes");
                // Concatenating with "" turns the buffers into Strings; with nothing selected,
                // both extras are empty strings.
                intent.putExtra("codes", "" + sBuffer);
                intent.putExtra("name", "" + sBuffer2);
                // The broadcast is sent before the activity closes, so receivers get the selection
                // even though this screen is gone.
                getActivity().sendBroadcast(intent);
                getActivity().finish();

            }
        });

    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        //创建ViewHolder
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(
                    AppCommonUtil.getContext()).inflate(R.layout.item_release_friends,
                    parent, false));
        }

        //数据的绑定
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Row data comes from mDatas, but selection comes from arrayList at the same position,
            // which relies on the two lists staying parallel.
            final TogtherFriendsBean tb = mDatas.get(position);
            bitmapUtils.display(holder.ivTogther, AppCommonUtil.getIconUrl(tb.headpic));
            holder.tvItem.setText(tb.username);
            final WhoCanSeeWhomBean whoCanSeeWhomBean = arrayList.get(position);
            // The check icon is set from the stored flag on every bind, because recycled holders
            // keep the visibility from their previous row.
            if(whoCanSeeWhomBean.isSelected){
                holder.ibtnNext.setVisibility(View.VISIBLE);
            }else {
                holder.ibtnNext.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the model flag and the icon together, keeping them in step until
                    // the next bind redraws from the flag.
                    WhoCanSeeWhomBean whoCanSeeWhomBean = arrayList.get(position);
                    whoCanSeeWhomBean.isSelected = !whoCanSeeWhomBean.isSelected;
                    if (holder.ibtnNext.getVisibility() == View.VISIBLE) {
                        holder.ibtnNext.setVisibility(View.INVISIBLE);
                    } else {
                        holder.ibtnNext.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        //整个大集合表示的条数
        @Override
        public int getItemCount() {
            // The count follows mDatas, so arrayList must hold at least as many entries or binding
            // fails on arrayList.get.
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView ivTogther;
            ImageButton ibtnNext;
            TextView tvItem;

            /**
             * Looks up the row's avatar, check button and name view once, so binding does no view
             * searches.
             */
            public MyViewHolder(View view) {
                super(view);
                ivTogther = (ImageView) view.findViewById(R.id.iv_togther_icon);
                ibtnNext = (ImageButton) view.findViewById(R.id.btn_next);
                tvItem = (TextView) view.findViewById(R.id.tv_mark);
            }
        }


    }


}
