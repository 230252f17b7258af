/*
 * Edits the resume's self-evaluation text inside MyResumeDetailActivity. A live counter shows the
 * length against 1000 as the user types. On save, the trimmed text must be non-empty and at most
 * 1000 characters. The save button is then disabled and the text is posted to ADDINTRO on a worker
 * thread. On errcode 0 the handler passes the text to MyResumeDetailFragment (fragment 0) and
 * switches back to tab 0, and the button is re-enabled on every outcome.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自我评价
 */
public class MyResumeEvaluateMeFragment extends BaseFragment implements OnClickListener{
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    @ViewInject(R.id.tv_my_resume_success)
    private TextView tv_my_resume_success;
    @ViewInject(R.id.et_evaluate_me)
    private EditText et_evaluate_me;
    @ViewInject(R.id.tv_evaluate_me)
    private TextView tv_evaluate_me;
    /**
     * Filled by setData, shown by initData, and replaced with the trimmed text on save. The
     * success handler reads this field, not the server response.
     */
    private String intro;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_myresume_evaluate, null);
        // 注入view和事件
        ViewUtils.inject(this, view);
        tv_my_back.setOnClickListener(this);
        tv_my_resume_success.setOnClickListener(this);
        //字数统计
        et_evaluate_me.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = et_evaluate_me.getText().toString();
                // Counts the untrimmed text, for example "ab " shows "3/1000". The save check
                // trims first, so 1000 characters plus trailing spaces shows more than 1000 here
                // but still passes.
                tv_evaluate_me.setText(content.length()+"/"+"1000");
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //多行可滑动
        et_evaluate_me.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over drags so a long multi-line entry can scroll
                // inside itself. Returning false still lets the EditText handle the event
                // normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        return view;
    }
    @Override
    public void initData() {
        // Shows whatever intro setData stored before the view was ready.
        et_evaluate_me.setText(intro);
    }

    int number = 0;
    /**
     * Only the first call with num == 1 skips writing to the EditText; it just stores the text for
     * initData. Example: setData(s,1) makes number 1 and does not write, then a second
     * setData(s,1) makes it 2 and does write. Any call that writes needs the view already
     * injected.
     */
    public void setData(String string , int num) {
        this.intro = string;
        if(num ==1){
            number ++;
        }
        if(number != 1){
            et_evaluate_me.setText(string);
        }
    }


    @Override
    public void onClick(View v) {
        MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
        switch (v.getId()) {
            case R.id.tv_my_back:
                activity.showTab(0);
                break;
            case R.id.tv_my_resume_success:
                //隐藏键盘
                KeyBoard.hideSystemKeyBoard(getActivity(), et_evaluate_me);
                // Trimming here means the stored and sent text is the trimmed form, not what is on
                // screen.
                intro = et_evaluate_me.getText().toString().trim();
                // Empty text after trimming is rejected, and so is text longer than 1000
                // characters (1001 is rejected, 1000 is accepted).
                if(TextUtils.isEmpty(intro)){
                    Toast.makeText(getActivity(), "字数不可以少于20字！", Toast.LENGTH_SHORT).show();
                    return;
                }else if(intro.length()>1000){
                    Toast.makeText(getActivity(), "字数不可以大于1000字！", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // Clickable is cleared before the request, and the handler sets it true again on
                    // either outcome.
                    tv_my_resume_success.setClickable(false);
                    addIntro(intro);
                }
                break;

            default:
                break;
        }
    }
    private void addIntro(final String intro) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.ADDINTRO);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("intro",intro);

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);

                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("tbt","添加自我介绍"+json);
            }
        });
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    // Skips a response that arrives after the fragment has left its activity,
                    // since the code below casts and uses getActivity().
                    if (getActivity() == null) {
                        return;
                    }
                    //解析数据
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        if(errcode == 0){
                            MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
                            // Fragment 0 of MyResumeDetailActivity must be a
                            // MyResumeDetailFragment for this cast to succeed.
                            MyResumeDetailFragment	frag	=	(MyResumeDetailFragment)
                                    activity.getFragment().get(0);
                            // Sends the text saved in onClick, so the detail screen shows the
                            // trimmed text that was just sent.
                            frag.setEvaluateMe(intro);
                            activity.showTab(0);
                            tv_my_resume_success.setClickable(true);
                        }else{
                            tv_my_resume_success.setClickable(true);
                            Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        tv_my_resume_success.setClickable(true);
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
