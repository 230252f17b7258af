/*
 * Shows a selectable list of job categories or type entries during registration and hands the
 * user's choice to a callback supplied by the caller. Each list is fetched on a background thread
 * and posted to a Handler. The Handler reads the server's envelope, where `errcode` 0 means the
 * payload sits in `errmsg`, and attaches one of two adapters: a grouped category list when the
 * page type is "3", otherwise a flat `TypeClass` list. In the flat list, when
 * `CacheManager.PAGE_ITEM_MORE_FLAG` is set, tapping an entry caches it and fetches its children
 * through the same Handler. When a fetch brings back no children, the last tapped entry is
 * forwarded outward, so drilling down ends at a leaf. `initView` must run before any reply
 * arrives, because the Handler writes into the injected RecyclerView.
 */
package com.zalsavex.yiqi.pager.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.CategoryBean;
import com.zalsavex.yiqi.bean.CategoryTitleItemBean;
import com.zalsavex.yiqi.bean.TypeClass;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.fragment.login.RegisterFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.recycleview.DefaultViewHolder;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDetailJobSelection extends BasePager implements ObjectCallBack {

    /**
     * Entry most recently passed to `onBtnClick`; the child request reads its `code` and `typeid`
     * from here.
     */
    private TypeClass typeClass;
    private UserBean userBean;
    /**
     * Copied from `CacheManager.PAGE_ITEM_FOUR_TYPE` in `initData`; the constructor's `type`
     * argument is never stored.
     */
    private String type;
    private String fid;
    private RegisterFragment registerFragment;
    /**
     * Backing list of `HomeAdapter`, whose `getItemCount` reads it directly; it is replaced
     * wholesale on each reply and emptied before each child fetch.
     */
    private List<TypeClass> classes;
    private HomeAdapter mAdapter;
    /**
     * Backing list of `MyHomeAdapter`, filled only on the type "3" path.
     */
    private List<CategoryBean> beans;
    private View.OnClickListener listener;
    /**
     * Outer receiver of the final selection, given by the caller.
     */
    private ObjectCallBack regcallBack;
    /**
     * Together with `object` and `index`, records the most recently tapped `HomeAdapter` row. The
     * Handler forwards these when a child fetch returns nothing. Before any tap they are null,
     * null and 0.
     */
    private RecyclerView.ViewHolder viewHolder;
    private Object object;
    private int index;
    private Gson gson = new Gson();
    @ViewInject(R.id.rv_my_job_selection)
    RecyclerView rv_myJobSelection;


    /**
     * `listener` is later passed to the title bar's back icon in `initData`.
     */
    public RegisterDetailJobSelection(Context context, String type, ObjectCallBack callBack, View.OnClickListener listener) {
        super(context);
        this.regcallBack = callBack;
        this.listener = listener;
    }


    @Override
    public View initView() {
        // Injection fills `rv_myJobSelection`; the Handler later sets an adapter on it, so this
        // has to happen before the first reply.
        view = View.inflate(context, R.layout.page_register_detail_selection, null);
        ViewUtils.inject(this, view);
        rv_myJobSelection.setLayoutManager(new LinearLayoutManager(AppCommonUtil.getContext()));
        rv_myJobSelection.addItemDecoration(new DividerItemDecoration(AppCommonUtil.getContext(), LinearLayoutManager.VERTICAL));
        return view;
    }

    @Override
    public void initData() {
        // The register fragment comes from the shared factory, and its user bean is read here but
        // not used elsewhere in this class.
        registerFragment = (RegisterFragment) FragmentFactory.getFactory().createFragment("REGISTER");
        userBean = registerFragment.getUserBean();
        type = CacheManager.PAGE_ITEM_FOUR_TYPE;

        initTitleBar(R.drawable.img_util_back, CacheManager.PAGE_ITEM_FOUR_TITLE, listener);
        classes = new ArrayList<>();
        // Type "3" uses a separate endpoint whose reply is a grouped category structure rather
        // than a flat list.
        if ("3".equals(CacheManager.PAGE_ITEM_FOUR_TYPE)) {
            AppCommonUtil.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // `fid` "0" and `Code` "0" request the top level.
                    BaseRequestParams params = new BaseRequestParams("zhiwei", "infos.php");
                    params.addBodyParameter("type", "3");
                    params.addBodyParameter("fid", "0");
                    params.addBodyParameter("Code", "0");
                    LoginProtocol loginProtocol = new LoginProtocol();
                    String result = loginProtocol.load(params);
                    // The reply goes through the Handler so that views are only touched on the
                    // Handler's looper thread, not on this worker thread.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    handler.sendMessage(message);
                    System.out.println("==>" + result);
                }
            });
        } else {
            AppCommonUtil.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // Top-level request for the flat list, keyed by the page type.
                    BaseRequestParams params = new BaseRequestParams("gettype", "typeclass.php");
                    params.addBodyParameter("type", type);
                    params.addBodyParameter("fid", "0");
                    params.addBodyParameter("Code", "0");
                    LoginProtocol loginProtocol = new LoginProtocol();
                    String result = loginProtocol.load(params);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    handler.sendMessage(message);
                    System.out.println("==>" + result);
                }
            });
        }

    }

    /**
     * The no-argument `Handler` binds to the looper of the thread that constructs this pager. It
     * receives every reply, from both the first load and each child fetch, and picks the branch
     * from the current page type rather than from `msg.what`, which is always 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("3".equals(CacheManager.PAGE_ITEM_FOUR_TYPE)) {
                try {
                    String json = (String) msg.obj;
                    JSONObject jo = new JSONObject(json);
                    int errcode = jo.getInt("errcode");
                    String errMsg = jo.getString("errmsg");
                    if (errcode == 0 ) {
                        // On success `errmsg` carries the payload, so it is parsed as the category
                        // JSON instead of being shown.
                        beans = jsonToCaegory(errMsg);
                        // Gets `regcallBack` directly, so category taps skip this class's
                        // `onBtnClick` and go straight to the caller.
                        MyHomeAdapter mAdapter = new MyHomeAdapter(regcallBack);
                        rv_myJobSelection.setAdapter(mAdapter);
                    } else {
                        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String json = (String) msg.obj;
                    JSONObject jo = new JSONObject(json);
                    int errcode = jo.getInt("errcode");
                    String errMsg = jo.getString("errmsg");
                    if (errcode == 0) {
                        // If parsing throws, `classes` keeps its earlier value; after a tap that
                        // is the empty list set in `onBtnClick`, so control falls through to the
                        // leaf branch below.
                        classes = gson.fromJson(errMsg, new TypeToken<List<TypeClass>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The null check covers Gson returning null for a JSON `null` payload.
                if (classes != null && classes.size() > 0) {
                    mAdapter = new HomeAdapter(RegisterDetailJobSelection.this);
                    rv_myJobSelection.setAdapter(mAdapter);
                } else {
                    // Example: the user taps "A", the fetch for its children returns an empty
                    // list, and the caller receives A's holder, entry and position, recorded by
                    // the row listener.
                    regcallBack.onBtnClick(viewHolder, object, index);
                }
            }

        }
    };

    @Override
    public void onBtnClick(RecyclerView.ViewHolder viewHolder, Object object, int index) {
        // `HomeAdapter` is the only caller here and always passes a `TypeClass`.
        this.typeClass = (TypeClass) object;
        cacheManager.setTypeClass(typeClass);
        if(CacheManager.PAGE_ITEM_MORE_FLAG){
            // Emptying the list and notifying clears the old rows while the child request is in
            // flight.
            classes = new ArrayList<>();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            AppCommonUtil.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // The tapped entry's `code` becomes the parent id `fid`, and its `typeid` is
                    // sent as lowercase `code`.
                    BaseRequestParams params = new BaseRequestParams("gettype", "typeclass.php");
                    params.addBodyParameter("type", type);
                    params.addBodyParameter("fid", typeClass.code);
                    params.addBodyParameter("code", typeClass.typeid);
                    LoginProtocol loginProtocol = new LoginProtocol();
                    String result = loginProtocol.load(params);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    handler.sendMessage(message);
                    System.out.println("==>" + result);
                }
            });
        }else{
            // With drilling disabled, the tap is final and goes straight to the caller using the
            // recorded holder and index.
            regcallBack.onBtnClick(this.viewHolder, object, this.index);
        }
    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        private ObjectCallBack callBack;

        public HomeAdapter(ObjectCallBack objectCallBack) {
            this.callBack = objectCallBack;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext()).
                    inflate(R.layout.item_addressinfo, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The final `tc` makes the listener report the entry this row was bound to.
            final TypeClass tc = classes.get(position);
            holder.tvName.setText(classes.get(position).typenames);
            // The arrow icon appears only when tapping opens another level.
            if (CacheManager.PAGE_ITEM_MORE_FLAG) {
                holder.iv_more.setVisibility(View.VISIBLE);
            } else {
                holder.iv_more.setVisibility(View.GONE);
            }
            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the row is recorded. In drill mode the reply is
                    // handled later by the Handler, and when its looper is the UI thread that
                    // happens after this listener returns, so `viewHolder`, `object` and `index`
                    // then hold this row.
                    callBack.onBtnClick(holder, tc, position);
                    viewHolder = holder;
                    object = tc;
                    index = position;
                }
            });

        }

        @Override
        public int getItemCount() {
            return classes.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public RelativeLayout list_item;
            public ImageView iv_more;

            public MyViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.item_address_city);
                list_item = (RelativeLayout) view.findViewById(R.id.list_item);
                iv_more = (ImageView) view.findViewById(R.id.iv_more);
            }
        }
    }

    class DetailSelectionHolder extends DefaultViewHolder {

        public DetailSelectionHolder(View itemView) {
            super(itemView);
        }
    }


    class MyHomeAdapter extends RecyclerView.Adapter<MyHomeAdapter.MyViewHolder> {

        private ObjectCallBack callBack;

        public MyHomeAdapter(ObjectCallBack objectCallBack) {
            this.callBack = objectCallBack;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext())
                    .inflate(R.layout.item_jobcategory, parent, false), callBack);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Skips binding any position past the end of the current category list.
            if (position < beans.size()) {
                CategoryBean categoryBean = beans.get(position);
                holder.categoryBean = categoryBean;
                CategoryTitleItemBean title = categoryBean.titleItemBean;
                // This local `beans` shadows the field of the same name; only the field is read in
                // `getItemCount` and `onClick`.
                List<CategoryTitleItemBean> beans = categoryBean.itemBeans;
                if (title != null) {
                    holder.tabOne.setText(title.getTypename());
                }
                // Holders are recycled, so old labels are removed first; otherwise each rebind
                // would append another set.
                holder.tabTwo.removeAllViews();
                if (beans != null) {
                    putTextView(beans, holder.tabTwo, "#616978", context.getResources().getDimension(R.dimen.tv_size_14), false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView tabOne;
            public LinearLayout tabTwo;
            public CategoryBean categoryBean;
            private ObjectCallBack callBack;

            public MyViewHolder(View view, ObjectCallBack objectCallBack) {
                super(view);
                this.callBack = objectCallBack;
                view.setOnClickListener(this);
                tabOne = (TextView) view.findViewById(R.id.ll_title);
                tabTwo = (LinearLayout) view.findViewById(R.id.ll_content);
            }

            @Override
            public void onClick(View v) {
                // Reports the `CategoryBean` from the outer `beans` field at the holder's current
                // adapter position.
                callBack.onBtnClick(this, beans.get(getPosition()), getPosition());
            }
        }


        /**
         * Fills `mWholeLayout` with label views on a single row. Labels are added until their
         * summed width passes the usable screen width; the first label that overflows is shown as
         * "...", and any after it are dropped. With `isCash` true, labels after the first use the
         * alternate layout.
         */
        private void putTextView(List<CategoryTitleItemBean> list, LinearLayout mWholeLayout,
                                 String color, float textSize, boolean isCash) {

            LinearLayout.LayoutParams wholeLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Usable width is the display width minus 30 pixels.
            int deviceWidth = windowManager.getDefaultDisplay().getWidth() - 30;
            windowManager.getDefaultDisplay().getHeight();

            float baseCount = 0;// 控制一行内容的容量
            LinearLayout rowFatherLayout; // 作为每一个Lable的容器
            int size = list.size();
            View view = null;
            rowFatherLayout = null;
            boolean isOneMore = false;
            for (int i = 0; i < size; i++) {
                CategoryTitleItemBean typeClass = list.get(i);
                if (i != 0 && isCash) {
                    view = View.inflate(AppCommonUtil.getContext(), R.layout.item_jobcategory_addview, null);
                } else {
                    view = View.inflate(AppCommonUtil.getContext(), R.layout.item_jobcategory_textview, null);
                }
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                textView.setSingleLine(true);
                textView.setTextColor(Color.parseColor(color));
                textView.setText(typeClass.getTypename());
                textView.setTextSize(0, textSize);
                // Each label's width is its measured text plus left and right padding plus twice
                // the `hot_word_text_margin_Left` dimension.
                float childViewWidth = textView.getPaint().measureText(typeClass.getTypename()) + textView.getPaddingLeft() + textView.getPaddingRight()
                        + context.getResources().getDimension(R.dimen.hot_word_text_margin_Left)
                        + context.getResources().getDimension(R.dimen.hot_word_text_margin_Left);

                baseCount += childViewWidth;
                // Example: usable width 1050 and labels 300 wide each. The running total goes 300,
                // 600, 900, so three labels are added; at 1200 the fourth becomes "...", and a
                // fifth would be skipped.
                if (baseCount > deviceWidth && rowFatherLayout != null) {
                    if (isOneMore == false) {
                        isOneMore = true;
                        textView.setText("...");
                        rowFatherLayout.addView(view);
                    }

                } else {
                    // The row is created only once, for the first label, which is always added
                    // even if it alone is wider than the usable width.
                    if (rowFatherLayout == null) {
                        baseCount = childViewWidth;
                        rowFatherLayout = createNewLine(wholeLp);
                        mWholeLayout.addView(rowFatherLayout);
                    }
                    rowFatherLayout.addView(view);

                }

            }
        }


    }

    /**
     * A plain `LinearLayout` keeps its default horizontal orientation, so the labels line up left
     * to right.
     */
    private LinearLayout createNewLine(LinearLayout.LayoutParams wholeLp) {
        LinearLayout newLine = new LinearLayout(context.getApplicationContext());
        newLine.setLayoutParams(wholeLp);
        newLine.setGravity(Gravity.LEFT);
        return newLine;
    }


    /**
     * Expects an array of pairs, `[[title, [item, ...]], ...]`, and builds one `CategoryBean` per
     * pair. An empty array yields an empty list.
     */
    public List<CategoryBean> jsonToCaegory(String json) {
        List<CategoryBean> categoryBeanList = new ArrayList<CategoryBean>();
        JSONArray jsonArray1;
        try {
            jsonArray1 = new JSONArray(json);
            for (int i = 0; i < jsonArray1.length(); i++) {// 每个分类
                CategoryBean categoryBean = new CategoryBean();
                List<CategoryTitleItemBean> list = new ArrayList<CategoryTitleItemBean>();
                String items = jsonArray1.get(i).toString();
                JSONArray jsonArray2 = new JSONArray(items);
                // Element 0 of each pair is the category title and element 1 is the array of its
                // items, each mapped with Gson to `CategoryTitleItemBean`.
                String model = jsonArray2.get(0).toString();
                CategoryTitleItemBean titleItemBean = new Gson().fromJson(model,
                        CategoryTitleItemBean.class);
                String itemList = jsonArray2.get(1).toString();
                JSONArray jsonArray = new JSONArray(itemList);

                for (int j = 0; j < jsonArray.length(); j++) {// 每条工作
                    String modelItem = jsonArray.get(j).toString();
                    CategoryTitleItemBean itemBean = new Gson().fromJson(modelItem,
                            CategoryTitleItemBean.class);
                    list.add(itemBean);
                }

                categoryBean.titleItemBean = titleItemBean;
                categoryBean.itemBeans = list;
                categoryBeanList.add(categoryBean);
            }

        } catch (JSONException e) {
            // A malformed entry stops the loop, and the categories already built are still
            // returned.
            e.printStackTrace();
        }

        return categoryBeanList;
    }


}
