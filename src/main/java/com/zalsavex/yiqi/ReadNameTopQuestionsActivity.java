/*
 * Lets the user write a question, pick a date and time, and submit both to the saveask action of
 * job_benefit.php. A TextWatcher keeps a live character count and the isNum flag up to date.
 * onClick checks that flag, along with non-empty text and a picked date, before it calls savease.
 * savease sends the request on a background thread and hands the JSON reply to the main-thread
 * handler, which closes the screen on success or shows a warning on code 103.
 */
package com.zalsavex.yiqi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyAutoBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.dialog.DateTimePickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNameTopQuestionsActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.rl_readname_question_date)
    private RelativeLayout rl_readname_question_date;
    @ViewInject(R.id.tv_readname_question_date)
    private TextView tv_readname_question_date;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.et_readname_question)
    private EditText et_readname_question;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;//记录字数的textView
    /**
     * Set only by the picker's confirm button. It stays null until then, and the submit check
     * treats null as empty.
     */
    private String date;// 时间
    /**
     * True only while the current length is 200 or less. It starts false, but an empty field is
     * rejected by the empty-text check first.
     */
    private boolean isNum = false;
    private String text;//要提问的内容
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.actovity_readname_question);
        ViewUtils.inject(this);
        iv_back.setOnClickListener(this);
        rl_readname_question_date.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        et_readname_question.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw, untrimmed length, while submission trims. For example, 199
                // letters plus 2 trailing spaces count as 201 here and block submitting, even
                // though the trimmed text has only 199.
                tv_num.setText(s.length()+"");
                // Exactly 200 is still allowed; 201 turns the counter red and clears isNum.
                if(s.length()>200){//如果超出200字
                    isNum = false;
                    tv_num.setTextColor(Color.RED);
                }else{
                    isNum = true;
                    tv_num.setTextColor(Color.parseColor("#828282"));
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.btn_next:
            //发布提问
            text = et_readname_question.getText().toString().trim();
            if(TextUtils.isEmpty(text)){
                Toast.makeText(ReadNameTopQuestionsActivity.this, "请填写提问内容!", Toast.LENGTH_SHORT).show();
                break;
            }
            if(TextUtils.isEmpty(date)){
                Toast.makeText(ReadNameTopQuestionsActivity.this, "请选择时间!", Toast.LENGTH_SHORT).show();
                break;
            }
            if(!isNum){
                Toast.makeText(ReadNameTopQuestionsActivity.this, "提问内容不得超过200字!", Toast.LENGTH_SHORT).show();
                break;
            }
            savease(date,text);
            
            break;
        case R.id.rl_readname_question_date:
            Log.i("tbt", getResources().getConfiguration().locale.getCountry());
            // Declared final so the confirm listener can read the picked value from this same
            // dialog instance.
            final DateTimePickerDialog dialog = new DateTimePickerDialog(
                    this);
            dialog.showTimeDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    date = dialog.getPickedDateTime();
                    tv_readname_question_date.setText(date);
                    dialog.dismiss();
                }
            });
            break;
        default:
            break;
        }
    }
    /**
     * 提出问题
     * @param date 选择的时间
     * @param que 提出的问题
     */
    private void savease(final String date,final String que) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                // Sends the current user's code from the cache, the picked date string as teltime
                // and the trimmed question as title.
                BaseRequestParams params = new BaseRequestParams("saveask",
                        "job_benefit.php");
                params.addBodyParameter("code", CacheManager.instance().getUserBean()
                        .getCode());
                params.addBodyParameter("teltime", date);
                params.addBodyParameter("title", que);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                // Message 1 carries the raw reply from the worker thread to the handler on the
                // main thread.
                handler.sendMessage(msg);
                Log.i("question", "提问-->" + json);
            }
        });

    }
    /**
     * Created as an activity field, so it is bound to the main thread and can safely finish the
     * activity or show toasts.
     */
    private Handler handler = new Handler() {
        private MyAutoBean bean;

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:// 成功返回
                String json = (String) msg.obj;
                try {
                    JSONObject json2 = new JSONObject(json);
                    int errcode = json2.getInt("errcode");
                    // Code 0 closes the screen, and 103 means the same question is already waiting
                    // for a reply. Any other code, or a parse error, leaves the screen open with
                    // no message.
                    if (errcode == 0) {// 成功
                        finish();
                    } else if(errcode == 103){// 失败
                        //已经提问过该问题，请等待客服回复
                        Toast.makeText(ReadNameTopQuestionsActivity.this, "已经提问过该问题，请等待客服回复！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("147", "出异常");
                }
                break;
            }
        };
    };
}
