/*
 * Lets the user choose which friends may see a release. initData posts a friends request and wires
 * the back and OK buttons. onEventMainThread, when given a TogtherFriendsArrayBean, swaps in its
 * friend list and builds a parallel list of selection beans. HomeAdapter reads both lists at the
 * same position, so they must keep the same length and order. Tapping a row flips its selection.
 * OK hands the selected codes and head pictures back to the release screen and returns to tab 2.
 */
package com.zalsavex.yiqi.fragment.release;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class WhoCanSeeWhomFragment extends BaseFragment {

    @ViewInject(R.id.rv_togther)
    private RecyclerView rvTogther;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_ok)
    private TextView tvSubmit;
    /**
     * Friends shown in the list. Each event replaces this reference with the event's own list
     * rather than refilling it.
     */
    private ArrayList<TogtherFriendsBean> mDatas = new ArrayList<TogtherFriendsBean>();
    private HomeAdapter mAdapter;
    /**
     * Selection state kept index-for-index with mDatas, copying each friend's code and headpic so
     * OK can read them without touching mDatas.
     */
    private ArrayList<WhoCanSeeWhomBean> arrayList = new ArrayList<WhoCanSeeWhomBean>();

    @Override
    public View initView() {
        view = View.inflate(AppCommonUtil.getContext(), R.layout.page_togther_friends_release, null);
        // Fills the @ViewInject fields from the inflated view; rvTogther and the buttons are null
        // until this runs.
        ViewUtils.inject(this, view);
        rvTogther.setLayoutManager(new LinearLayoutManager(AppCommonUtil.getContext()));
        rvTogther.addItemDecoration(new DividerItemDecoration(
                AppCommonUtil.getContext(), LinearLayoutManager.VERTICAL));
        mAdapter = new HomeAdapter();
        rvTogther.setAdapter(mAdapter);
        return view;
    }

    public void onEventMainThread(TogtherFriendsArrayBean togtherFriendsArrayBean) {
        // Both lists are emptied first, so earlier selections are dropped whenever a new friend
        // list arrives.
        mDatas.clear();
        arrayList.clear();
        mDatas = togtherFriendsArrayBean.arrayList;
        // Builds one bean per friend in the same order, so position i in arrayList always
        // describes mDatas.get(i).
        for (int i = 0; i < mDatas.size(); i++) {
            TogtherFriendsBean tb = mDatas.get(i);
            WhoCanSeeWhomBean bean = new WhoCanSeeWhomBean();
            bean.code = tb.friendcode;
            bean.headpic = tb.headpic;
            arrayList.add(bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // The request body carries the cached user code and the user's qycode; MyFriendsProtocol
        // is passed to HttpManager to handle the reply.
        BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.MY_FRIENDS);
        baseRequestParams.addBodyParameter("code", cacheManager.getCode());
        baseRequestParams.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
        MyFriendsProtocol myFriendsProtocol = new MyFriendsProtocol();
        HttpManager.getInstance().requestData(baseRequestParams, myFriendsProtocol);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ReleaseActivity) getActivity()).showTab(2);
            }
        });
        tvSubmit.setVisibility(View.VISIBLE);
            tvSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReleaseActivity releaseActivity = (ReleaseActivity) getActivity();
                    Bundle arguments = getArguments();
                    // Joins the codes of selected rows with commas, adding a comma only when
                    // something is already written. For example, selecting rows with codes a and c
                    // gives "a,c".
                    StringBuffer sBuffer = new StringBuffer();
                    for (int i = 0; i < arrayList.size(); i++) {

                        if (arrayList.get(i).isSelected) {
                            if (sBuffer.length() != 0) {
                                sBuffer.append(",");
                            }
                            sBuffer.append(arrayList.get(i).code);
                        }
                    }
            // A second pass over the same rows collects headpics in the same order as the codes.
            // The +"" turns a null headpic into the text "null".
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).isSelected) {
                    list.add(arrayList.get(i).headpic+"");
                    Log.i("123",arrayList.get(i).headpic+"");
                }
            }
                    // The joined codes go under "codes" in this fragment's arguments. Then the
                    // activity's first fragment is cast to ReleaseFragment and labelled as visible
                    // to some people.
                    arguments.putString("codes", sBuffer.toString());
                    ((ReleaseFragment) releaseActivity.getFragment().get(0)).setWhoCanSee("部分人可见");

                    Intent intent = new Intent();
                    // Any receiver registered for the "com.headpic" action gets the selected head
                    // pictures as the "headpic" string list.
                    intent.setAction("com.headpic"); 
                    intent.putExtra("headpic", list);
                    getActivity().sendBroadcast(intent);
                    releaseActivity.showTab(2);
                }
            });

    }


    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            return new MyViewHolder(LayoutInflater.from(
                    AppCommonUtil.getContext()).inflate(R.layout.item_release_friends,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder,
                                     final int position) {
            // The same position indexes mDatas and arrayList, so the two must match in size or
            // this bind throws.
            TogtherFriendsBean tb = mDatas.get(position);
            bitmapUtils.display(holder.ivTogther, AppCommonUtil.getIconUrl(tb.headpic));
            holder.tvItem.setText(tb.username);
            WhoCanSeeWhomBean bean = arrayList.get(position);
            // Visibility is set from the stored flag on every bind, because recycled holders still
            // show the previous row's checkmark.
            if (bean.isSelected) {
                holder.ibtnNext.setVisibility(View.VISIBLE);
            } else {
                holder.ibtnNext.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. It flips the stored flag and
                    // toggles the checkmark directly, without notifying the adapter.
                    WhoCanSeeWhomBean bean = arrayList.get(position);
                    bean.isSelected = !bean.isSelected;
                    if (holder.ibtnNext.getVisibility() == View.VISIBLE) {
                        holder.ibtnNext.setVisibility(View.INVISIBLE);
                    } else {
                        holder.ibtnNext.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count comes from mDatas alone; arrayList is kept the same size by
            // onEventMainThread.
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView ivTogther;
            ImageButton ibtnNext;
            TextView tvItem;

            public MyViewHolder(View view) {
                super(view);
                ivTogther = (ImageView) view.findViewById(R.id.iv_togther_icon);
                ibtnNext = (ImageButton) view.findViewById(R.id.btn_next);
                tvItem = (TextView) view.findViewById(R.id.tv_mark);
            }
        }
    }
}
