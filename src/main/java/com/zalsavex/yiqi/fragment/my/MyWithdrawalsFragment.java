/*
 * Runs a withdrawal screen inside MyWithdrawalsActivity. It loads the user's saved bank cards and
 * one Alipay-style account from the server, shows the account that matches the "types" argument,
 * and checks the typed amount against the "yqbNum" balance passed in the arguments. The three
 * server calls, bankCardList, setCardPWD and applyMoney, each run on a worker thread through
 * AppCommonUtil.runOnSubThread and post their raw JSON to the handler with what 1, 3 or 2, so
 * views are only touched there. Submitting is a chain: the finished password pad sends setCardPWD,
 * and a password reply with errcode 0 calls applyMoney. A withdrawal reply with errcode 0 fills
 * the success fragment at tab 2. The account list is fetched again on initData, on setData and on
 * the "com.addBankCardSuccess" broadcast.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyAddAlipayActivity;
import com.zalsavex.yiqi.MyAddBankCardActivity;
import com.zalsavex.yiqi.MyWithdrawalsActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.OnPasswordInputFinish;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyBankCardSelectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.MD5Utils;
import com.zalsavex.yiqi.view.PayView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons and casts the host activity to
 * MyWithdrawalsActivity whenever it switches tabs, so it can only be hosted by that activity.
 */
public class MyWithdrawalsFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;//返回键
    @ViewInject(R.id.tv_bank_card_add)
    private TextView tv_bank_card_add;//添加银行卡
    @ViewInject(R.id.tv_alipay_add)
    private TextView tv_alipay_add;//添加支付宝
    @ViewInject(R.id.tv_bank_card_next)
    private TextView tv_bank_card_next;//下一步
    @ViewInject(R.id.tv_withdrawals_all)
    private TextView tv_withdrawals_all;//全部提现
    @ViewInject(R.id.ll_withdrawals_select_bank_card)
    private LinearLayout ll_withdrawals_select_bank_card;//选择银行卡
    @ViewInject(R.id.iv_withdrawals_bank_pic)
    private ImageView iv_withdrawals_bank_pic;//银行卡图片
    @ViewInject(R.id.tv_withdrawals_bank_name)
    private TextView tv_withdrawals_bank_name;//银行卡名
    @ViewInject(R.id.tv_withdrawals_bank_num)
    private TextView tv_withdrawals_bank_num;//银行卡尾号
    @ViewInject(R.id.et_withdrawals_money)
    private EditText et_withdrawals_money;//输入提现金额
    @ViewInject(R.id.ll_not_bank_card)
    private LinearLayout ll_not_bank_card;//无银行卡
    @ViewInject(R.id.ll_not_alipay)
    private LinearLayout ll_not_alipay;//无支付宝
    @ViewInject(R.id.iv_bank_card_select)
    private ImageView iv_bank_card_select;//选择银行卡图片
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;//主布局
    @ViewInject(R.id.tv_available_balance)
    private TextView tv_available_balance;//可用余额
    /**
     * Process-wide ImageLoader singleton, configured by initImageLoader before initView fetches
     * it.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Balance text from the arguments, parsed as a double on every amount edit and copied whole by
     * the withdraw-all button.
     */
    private String yqbNum;//可用余额
    /**
     * Id of the bank card currently shown, set by initBankCard and sent as "cardid" when types is
     * "2"; setData clears it before a refetch.
     */
    private String cardId;//银行卡id
    /**
     * Cards parsed from the last list reply; the handler only appends, so every fetch path clears
     * it first to avoid duplicates.
     */
    private List<MyBankCardSelectBean> selectBeans = new ArrayList<>();
    /**
     * Filled from the first entry of "errmsg2" and sent as the account id when types is "1".
     */
    private String alipayIds,alipayname,alipaynum;
    /**
     * Bank name and card tail passed to the success fragment; the Alipay branch sets both to empty
     * strings.
     */
    private String bankName;
    private String bankNum;
    /**
     * Password pad popup built once in initView and reused for every submit.
     */
    private PayView payView;

    /**
     * 刷新银行卡广播的action
     */
    private static final String ACTION_ADDBANKCARD = "com.addBankCardSuccess";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * replies posted from worker threads are processed on that thread, where views can be updated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the account list reply, 2 is the withdrawal reply and 3 is the password
            // check reply.
            switch (msg.what){
                case 1://查询银行卡
                    String bankCard = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(bankCard);
                        int errCode = jsonObject.getInt("errcode");
                        if (errCode == 0){
                            try {
                                // "errmsg" holds the card array on success; each element is turned
                                // back into a string and mapped by Gson onto MyBankCardSelectBean.
                                // An exception ends the loop but keeps the cards already added.
                                JSONArray bankLists =  jsonObject.getJSONArray("errmsg");
                                for (int i=0;i<bankLists.length();i++){
                                    JSONObject bankObject = bankLists.getJSONObject(i);
                                    String obj = bankObject.toString();
                                    MyBankCardSelectBean selectBean = new Gson().fromJson(obj,MyBankCardSelectBean.class);
                                    selectBeans.add(selectBean);
                                }
                            }catch (Exception e){

                            }
                            try {
                                // Only element 0 of "errmsg2" is read. The getString calls whose
                                // results are discarded still throw if their key is missing, which
                                // ends the block there; alipayIds is assigned only after banknum,
                                // username, tel and bankname are all present.
                                JSONArray alIDs = jsonObject.getJSONArray("errmsg2");
                                //支付宝
                                JSONObject aliPayObject = alIDs.getJSONObject(0);
                                alipaynum = aliPayObject.getString("banknum");
                                alipayname = aliPayObject.getString("username");
                                aliPayObject.getString("tel");
                                aliPayObject.getString("bankname");
                                alipayIds = aliPayObject.getString("ids");
                                aliPayObject.getString("classes");
                                aliPayObject.getString("cardpic");
                            }catch (Exception e){

                            }
                            // For types "2" the layout depends on the card count. With one card
                            // the selector arrow is hidden and that card is shown. With none, the
                            // empty bank-card panel appears. With more than one, the arrow is
                            // shown and the first card is preselected.
                            if (getArguments().getString("types").equals("2")){//银行卡
                                if (selectBeans.size() == 1){
                                    ll_not_bank_card.setVisibility(View.GONE);
                                    ll_not_alipay.setVisibility(View.GONE);
                                    iv_bank_card_select.setVisibility(View.GONE);
                                    initBankCard(selectBeans.get(0));
                                }else if (selectBeans.size() == 0){
                                    ll_not_bank_card.setVisibility(View.VISIBLE);
                                    ll_not_alipay.setVisibility(View.GONE);
                                }else if (selectBeans.size() >1){
                                    ll_not_alipay.setVisibility(View.GONE);
                                    ll_not_bank_card.setVisibility(View.GONE);
                                    iv_bank_card_select.setVisibility(View.VISIBLE);
                                    initBankCard(selectBeans.get(0));
                                }
                            }else if (getArguments().getString("types").equals("1")){//支付宝
                                // An empty or unset alipayIds shows the empty Alipay panel.
                                // Otherwise the account name and number are shown with a fixed
                                // drawable, and bankName/bankNum are blanked so the success page
                                // gets no card data.
                                if (TextUtils.isEmpty(alipayIds)){
                                    ll_not_alipay.setVisibility(View.VISIBLE);
                                    ll_not_bank_card.setVisibility(View.GONE);
                                }else {
                                    ll_not_bank_card.setVisibility(View.GONE);
                                    iv_bank_card_select.setVisibility(View.GONE);
                                    tv_withdrawals_bank_name.setText(alipayname);
                                    tv_withdrawals_bank_num.setText(alipaynum);
                                    bankName = "";
                                    bankNum = "";
                                    iv_withdrawals_bank_pic.setImageResource(R.drawable.img_tx05);
                                }
                            }
                        }else if (errCode == 100){
                            if (getArguments().getString("types").equals("1")){
                                ll_not_alipay.setVisibility(View.VISIBLE);
                                ll_not_bank_card.setVisibility(View.GONE);
                            }else if (getArguments().getString("types").equals("2")){
                                ll_not_alipay.setVisibility(View.GONE);
                                ll_not_bank_card.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The loading dialog is dismissed after any list reply, including one that
                    // fails to parse.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 2://提现
                    String moneyApply = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(moneyApply);
                        int errcode = object.getInt("errcode");
                        String errmsg = object.getString("errmsg");
                        if (errcode == 0){
                            // On success the pad is cleared and closed and the next button is
                            // re-enabled before leaving. The amount shown on the success page is
                            // read from the edit text at this moment.
                            payView.setErrorPrompt("");
                            payView.dismiss();

                            tv_bank_card_next.setClickable(true);
                            tv_bank_card_next.setEnabled(true);
                            MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
                            if (activity != null) {
                                // Index 2 of the activity's fragment list is cast to
                                // MyWithdrawalsSuccessFragment; setData must run before showTab(2)
                                // so the tab opens with the new values.
                                MyWithdrawalsSuccessFragment withdrawalsSuccessFragment = (MyWithdrawalsSuccessFragment) activity.getFragment().get(2);
                                withdrawalsSuccessFragment.setData(bankName,et_withdrawals_money.getText().toString().trim(),bankNum);
                                activity.showTab(2);
                            }
                        }else {
                            // Any other errcode shows the server's errmsg and re-enables the next
                            // button for a retry.
                            Toast.makeText(getActivity(),errmsg,Toast.LENGTH_LONG).show();
                            LoadingManager.getManager().dismissLoadingDialog();
                            tv_bank_card_next.setClickable(true);
                            tv_bank_card_next.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 3://验证提现密码
                    String pwdCard = (String) msg.obj;
                    try {
                        JSONObject cardPwd = new JSONObject(pwdCard);
                        int errcode = cardPwd.getInt("errcode");
                        String errmsg = cardPwd.getString("errmsg");
                        // Password accepted: the amount and the password hash go to applyMoney,
                        // with alipayIds for types "1" and cardId for types "2". The loading
                        // dialog stays up until the withdrawal reply arrives.
                        if (errcode == 0){
                            payView.setErrorPrompt("");
                            if (getArguments().getString("types").equals("1")){//支付宝
                                applyMoney(alipayIds,MD5Utils.getMd5Value(payView.getStrPassword()),et_withdrawals_money.getText().toString().trim());
                            }else if (getArguments().getString("types").equals("2")){//银行卡
                                applyMoney(cardId,MD5Utils.getMd5Value(payView.getStrPassword()),et_withdrawals_money.getText().toString().trim());
                            }
                        }else if (errcode == 101){
                            // errcode 101 carries the remaining daily attempts in "errnum". For
                            // example "2" gives "密码错误，你今日还可以输错2次", and "0" gives the daily-limit
                            // message instead.
                            String errnum = cardPwd.getString("errnum");
                            if (errnum.equals("0")){//今日剩余次数为0
                                payView.setErrorPrompt("你今日密码错误次数已达上限，请明日再试！");
                            }else {
                                payView.setErrorPrompt("密码错误，你今日还可以输错"+errnum+"次");
                            }
                            payView.setPayView();
                            LoadingManager.getManager().dismissLoadingDialog();
                            tv_bank_card_next.setClickable(true);
                            tv_bank_card_next.setEnabled(true);
                        }else {
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
                            LoadingManager.getManager().dismissLoadingDialog();
                            tv_bank_card_next.setClickable(true);
                            tv_bank_card_next.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON dismisses the dialog and re-enables the
                        // button so the user can submit again.
                        e.printStackTrace();
                        LoadingManager.getManager().dismissLoadingDialog();
                        tv_bank_card_next.setClickable(true);
                        tv_bank_card_next.setEnabled(true);
                    }
                    break;
            }
        }
    };
    @Override
    public View initView() {
        // ViewUtils.inject fills the @ViewInject fields from the inflated view, so it must run
        // before any listener is attached.
        view = View.inflate(context, R.layout.frag_withdrawals, null);
        ViewUtils.inject(this, view);
        img_back.setOnClickListener(this);
        tv_bank_card_next.setOnClickListener(this);
        tv_withdrawals_all.setOnClickListener(this);
        ll_withdrawals_select_bank_card.setOnClickListener(this);
        tv_bank_card_add.setOnClickListener(this);
        tv_alipay_add.setOnClickListener(this);
        // The loader singleton must be configured before getInstance is used to display card
        // images.
        initImageLoader(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_discovery_default)		//加载图片时会显示这张图片
                .showImageForEmptyUri(R.drawable.img_discovery_default)		//图片地址为空时会显示这张图片
                .showImageOnFail(R.drawable.img_discovery_default)			//加载图片失败时会显示这张图片
                .cacheInMemory(false)										//是否缓存都内存中
                .cacheOnDisc(true)											//是否缓存到sd卡上
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))					//是否图片加载好后渐入的动画时间
                .bitmapConfig(Bitmap.Config.ALPHA_8)						//设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(5))					//设置成圆角图片
                .build();
        imageLoader = ImageLoader.getInstance();
        yqbNum = getArguments().getString("yqbNum");
        tv_available_balance.setText("可用余额"+yqbNum);
        // Each edit re-checks the amount, and the setText calls inside it fire this watcher again
        // with the shortened text.
        et_withdrawals_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // An empty field greys out and disables the next button.
                if (cs == null || cs.length()==0){
                    tv_bank_card_next.setClickable(false);
                    tv_bank_card_next.setTextColor(Color.parseColor("#828282"));
                    tv_bank_card_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next);
                    return;
                }
                if (cs.length() > 0) {
                    try {
                        // A character that makes the text unparseable is dropped and the cursor
                        // moves to the end. For example "12a" becomes "12", which then passes
                        // through this watcher again.
                        Double.parseDouble(cs.toString());
                    } catch (Exception e) {
                        et_withdrawals_money.setText(cs.toString().subSequence(0, cs.length() - 1));
                        et_withdrawals_money.setSelection(et_withdrawals_money.length());
                        return;
                    }
                    // With yqbNum "50", typing "60" turns the balance line red and disables next,
                    // while "40" restores the balance text and enables the green button.
                    if (Double.parseDouble(cs.toString()) > Double.parseDouble(yqbNum)){
                        tv_available_balance.setText("金额已超过可提现余额");
                        tv_available_balance.setTextColor(Color.RED);
                        tv_bank_card_next.setClickable(false);
                        tv_bank_card_next.setTextColor(Color.parseColor("#828282"));
                        tv_bank_card_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next);
                    }else {
                        tv_available_balance.setText("可用余额"+yqbNum);
                        tv_available_balance.setTextColor(Color.parseColor("#828282"));
                        tv_bank_card_next.setClickable(true);
                        tv_bank_card_next.setTextColor(Color.WHITE);
                        tv_bank_card_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next_green);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        //设置密码框
        payView = new PayView(getActivity());
        // Cancel calls setPayView and then closes the pad without sending anything.
        payView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payView.setPayView();
                payView.dismiss();
            }
        });
        // "Forget password" switches the host activity to tab 5 and closes the pad.
        payView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWithdrawalsActivity withdrawalsActivity = (MyWithdrawalsActivity) getActivity();
                withdrawalsActivity.showTab(5);
                payView.dismiss();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Shows the loading dialog that the what-1 handler branch later dismisses, and clears old
        // cards before the refetch appends new ones.
        LoadingManager.getManager().showLoadingDialog(getActivity());
        selectBeans.clear();
        bankCardList();
    }

    /**
     * Also blanks alipayIds and cardId, so a reply that omits an account cannot leave an earlier
     * id in use.
     */
    public void setData(){
        alipayIds = "";
        cardId = "";
        LoadingManager.getManager().showLoadingDialog(getActivity());
        selectBeans.clear();
        bankCardList();
    }

    /**
     * 初始化银行卡信息
     * @param myBankCardSelectBean
     */
    public void initBankCard(MyBankCardSelectBean myBankCardSelectBean){
        // Does nothing when the list is empty, so cardId and bankNum keep their previous values.
        if (selectBeans.size() != 0){
            // Keeps only the text before the first "-": "ABC-Debit" shows and stores "ABC".
            if (myBankCardSelectBean.bankname.contains("-")){
                String[] bankname = myBankCardSelectBean.bankname.split("-");
                bankName = bankname[0];
                tv_withdrawals_bank_name.setText(bankname[0]);
            }else {
                bankName = myBankCardSelectBean.bankname;
                tv_withdrawals_bank_name.setText(myBankCardSelectBean.bankname);
            }
            // Shows the card tail followed by its classes value in full-width brackets, for
            // example 尾号1234（储蓄卡）.
            tv_withdrawals_bank_num.setText("尾号"+myBankCardSelectBean.banknum + "（"+myBankCardSelectBean.classes+"）");
            try {
                // The image address is the server base joined with the relative cardpic path; load
                // errors fall back to the placeholder drawables set in options.
                imageLoader.displayImage("http://www.app-server.example/"+myBankCardSelectBean.cardpic, iv_withdrawals_bank_pic, options);
            }catch (Exception e){

            }
            // These are the values applyMoney and the success fragment use for a bank-card
            // withdrawal.
            cardId = myBankCardSelectBean.ids;
            bankNum = myBankCardSelectBean.banknum;
        }
    }
    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click before the view id is checked.
        KeyBoard.hideSystemKeyBoard(getActivity(), et_withdrawals_money);
        MyWithdrawalsActivity activity = (MyWithdrawalsActivity) this.getActivity();
        switch (v.getId()) {
            case R.id.img_back:
                // Clearing the amount on back also resets the next button through the watcher
                // before tab 0 is shown.
                et_withdrawals_money.setText("");
                activity.showTab(0);
                break;
            case R.id.tv_bank_card_next:
                String money = et_withdrawals_money.getText().toString().trim();
                // Amounts below 30 are refused, so "29.5" shows the toast and "30" goes on to the
                // password pad.
                if (TextUtils.isEmpty(money) || Double.parseDouble(money) < 30){
                    Toast.makeText(getActivity(),"提现金额应大于30元！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The pad is anchored at the bottom centre of the main layout.
                payView.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                payView.setOnFinishInput(new OnPasswordInputFinish() {
                    @Override
                    public void inputFinish() {
                        LoadingManager.getManager().showLoadingDialog(getActivity());
                        // The next button is disabled while requests are in flight and re-enabled
                        // by the handler's failure branches or by a successful withdrawal.
                        tv_bank_card_next.setClickable(false);
                        tv_bank_card_next.setEnabled(false);
                        setCardPWD(MD5Utils.getMd5Value(payView.getStrPassword()));
                    }
                });
                break;
            case R.id.tv_bank_card_add:
                Intent intent = new Intent(getActivity(),MyAddBankCardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_alipay_add:
                Intent alipayIntent = new Intent(getActivity(),MyAddAlipayActivity.class);
                startActivity(alipayIntent);
                break;
            case R.id.ll_withdrawals_select_bank_card:
                // With a single card there is nothing to choose. Only types "2" opens the
                // selector, which receives the current list at index 4 of the activity's
                // fragments.
                if (selectBeans.size() == 1){
                    break;
                }
                if (getArguments().getString("types").equals("2")){
                    MyWithBankCardSelectFragment selectFragment = (MyWithBankCardSelectFragment) activity.getFragment().get(4);
                    selectFragment.setData(selectBeans);
                    activity.showTab(4);
                }
                break;
            case R.id.tv_withdrawals_all:
                // Fills in the full balance, and the watcher then validates it like typed input.
                et_withdrawals_money.setText(yqbNum);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();   //广播实例化
        intentFilter.addAction(ACTION_ADDBANKCARD);//添加动作,有多少动作添加多少
        registerViewReceiver(new MyReceiver(), intentFilter);//注册
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * On the add-card action it clears the list and refetches. Unlike setData, it keeps cardId and
     * alipayIds and opens no loading dialog.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (ACTION_ADDBANKCARD.equals(s)) {
                selectBeans.clear();
                bankCardList();
            }
        }
    }

    /**
     * 银行卡
     */
    private void bankCardList() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // protocol.load blocks until the server answers, which is why every request here
                // runs off the main thread. The user's cached code identifies the account.
                BaseRequestParams requestParams = new BaseRequestParams("bankcardlist", "yq_money.php");
                requestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(requestParams);
                // The reply string, whatever its content, is handed to handler branch 1 for
                // parsing.
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("tbt", "银行卡---->" + json);
            }
        });
    }

    /**
     * 提现
     */
    private void applyMoney(final String cardid, final String cardpwd, final String money) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Sends the chosen account id, the password hash and the amount text exactly as
                // typed; the reply goes to branch 2.
                BaseRequestParams requestParams = new BaseRequestParams("applymoney", "yq_money.php");
                requestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                requestParams.addBodyParameter("cardid", cardid);
                requestParams.addBodyParameter("cardpwd", cardpwd);
                requestParams.addBodyParameter("money", money);
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(requestParams);
                Message message = new Message();
                message.what = 2;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("tbt", "提现---->" + json);
            }
        });
    }
    /**
     * 验证提现密码
     */
    private void setCardPWD(final String cardPWD) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Sends the hashed password with types "4" and an empty oldpwd; the reply goes to
                // branch 3, which decides whether applyMoney runs.
                BaseRequestParams requestParams = new BaseRequestParams("setcardpwd", "yq_money.php");
                requestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                requestParams.addBodyParameter("cardpwd", cardPWD);
                requestParams.addBodyParameter("types", "4");
                requestParams.addBodyParameter("oldpwd", "");
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(requestParams);
                Message message = new Message();
                message.what = 3;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("tbt", "验证提现密码---->" + json);
            }
        });
    }
    /**
     * 初始化图片加载类
     *
     * @param context
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // The image cache is capped at 4 MB in memory and at 50 MB or 100 files on disk. Three
        // low-priority threads serve newest requests first, with a 5 s connect timeout and a 30 s
        // read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // width, height
                .threadPoolSize(3)//线程池內加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // You can pass your own memory cache implementation你可以通过自己的内存缓存实现
                .memoryCacheSize(4 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//用URI的hashCode命名缓存文件
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // Installs this configuration on the shared ImageLoader used by initBankCard.
        ImageLoader.getInstance().init(config);
    }
}
