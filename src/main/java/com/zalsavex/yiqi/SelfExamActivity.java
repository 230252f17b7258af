/*
 * Shows a list of survey questions fetched from the server, lets the user answer them, and posts
 * the chosen answers back. onCreate sends a request with the user's company code; the question
 * list comes back through onEventMainThread(ArrayList), which stores it in examBeans and hands the
 * same list to ExamAdapter. For each row the adapter builds radio buttons, check boxes or a text
 * field depending on the question's type, and the check listeners write each choice into the
 * answer beans. The submit click reads those flags from the same examBeans list, builds a JSON
 * object of question id to answers and sends it. The server's reply is handled by
 * onEventMainThread(String).
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.togther.ExamAnswerBean;
import com.zalsavex.yiqi.modul.togther.ExamBean;
import com.zalsavex.yiqi.modul.togther.ExameQuestBean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.protocol.SelfExamProtocol;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.recycleview.DefaultAdapter;
import com.zalsavex.yiqi.view.recycleview.DefaultViewHolder;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的用途：入职评价一级页面
 */

public class SelfExamActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.rv_exam)
    RecyclerView rViewExame;
    @ViewInject(R.id.btn_submit)
    Button btnSubmit;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    /**
     * Stays null until the question list arrives; the submit handler treats null or empty as
     * "nothing loaded". The adapter holds the same list, so choices made in the rows are visible
     * here.
     */
    private ArrayList<ExamBean> examBeans;
    /**
     * These three values are compared with ExamBean.type after it is parsed as an integer: 1 is
     * single choice, 4 is multiple choice and 3 is short answer.
     */
    private static final int SING_SELECTION = 1;
    private static final int MUP_SELECTION = 4;
    private static final int SHORT_ANSWER = 3;


    /**
     * 加载视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_exam);
        ViewUtils.inject(this);
        btnSubmit.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        LinearLayoutManager llLayoutManager = new LinearLayoutManager(getApplicationContext());
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rViewExame.setLayoutManager(llLayoutManager);
        rViewExame.addItemDecoration(new DividerItemDecoration(AppCommonUtil.getContext(), 1));

        // 创建请求路径
        BaseRequestParams params = new BaseRequestParams(RequstYQLH.SELF_EXAM);
        // 添加参数
        params.setParams("code",cacheManager.getUserBean().getQycode());
        // 创建请求数据传递类
        BaseProtocol<ArrayList<ExamBean>> baseProtocol = new SelfExamProtocol();
        // 发送网络请求
        HttpManager.getInstance().requestData(params,baseProtocol);

    }

    /**
     * Receives the parsed question list on the main thread. The list is kept by reference rather
     * than copied, so answer beans changed by the row listeners are the ones the submit handler
     * later reads.
     */
    public void onEventMainThread(ArrayList<ExamBean> examBeans){
        this.examBeans = examBeans;
        DefaultAdapter defaultAdapter = new ExamAdapter(this.examBeans);
        rViewExame.setAdapter(defaultAdapter);

    }

    /**
     * The submit's answer: errcode 0 thanks the user and closes the screen; otherwise the server's
     * message is shown and the answers stay on the screen.
     */
    @Override
    public void onEventMainThread(String json){
        // A reply without an "errcode" or "errmsg" field, or one that is not JSON, is only logged,
        // and the screen stays open.
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("errcode") == 0) {
                ToastUtil.showToast(this,"感谢您的参与!");
                finish();
            } else {
                ToastUtil.showToast(this,jsonObject.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery before the activity is torn down, so no later list or reply reaches
        // a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 单选问题数据展示
     * @param flContent
     * @param answers
     */
    public void showSingleSelection (FrameLayout flContent,final ArrayList<ExamAnswerBean> answers){
        // Rows are recycled, so the frame may still hold the previous question's views; it is
        // emptied and rebuilt on every bind.
        flContent.removeAllViews();
        // 单选的选择问题处理
        final RadioGroup radioGroup = new RadioGroup(getApplicationContext());
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        flContent.addView(radioGroup,layoutParams);
        RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i =0 ;i<answers.size();i++){
            final ExamAnswerBean examAnswerBean = answers.get(i);
            String answer = examAnswerBean.content;
            RadioButton rbAnswer = (RadioButton) View.inflate(getApplicationContext(), R.layout.radio_button_exam, null);

            rbAnswer.setText(answer);
            // The saved choice is restored before the listener is attached, so restoring it does
            // not call the listener. A row that scrolls back into view shows the choice made
            // earlier.
            rbAnswer.setChecked(examAnswerBean.isSelected);
            CompoundButton.OnCheckedChangeListener radioButtonListener = new RadioButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // When another button in the group is checked, the group unchecks the old one
                    // and its listener runs with false. This keeps at most one answer bean of the
                    // question marked as selected.
                    examAnswerBean.isSelected = buttonView.isChecked();
                }
            };
            rbAnswer.setOnCheckedChangeListener(radioButtonListener);
            radioGroup.addView(rbAnswer,layoutParams2);
        }

    }

    /**
     * 多选问题数据展示
     * @param flContent
     * @param answers
     */
    public void showMultipleSelection (FrameLayout flContent,final ArrayList<ExamAnswerBean> answers){
        flContent.removeAllViews();
        // 多选的选择问题处理
        final LinearLayout radioGroup = new LinearLayout(getApplicationContext());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        flContent.addView(radioGroup,layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i =0 ;i<answers.size();i++){
            final ExamAnswerBean examAnswerBean = answers.get(i);
            String answer = examAnswerBean.content;
            CheckBox rbAnswer = new CheckBox(getApplicationContext());
            rbAnswer.setTextColor(AppCommonUtil.getColor(R.color.text_normal));
            // The size is given in scaled pixels, the default unit of TextView.setTextSize(float).
            rbAnswer.setTextSize(20);
            rbAnswer.setText(answer);
            // Restored before the listener is attached for the same reason as in showSingleSelection.
            rbAnswer.setChecked(examAnswerBean.isSelected);
            CompoundButton.OnCheckedChangeListener radioButtonListener = new CheckBox.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    examAnswerBean.isSelected = buttonView.isChecked();
                }
            };
            rbAnswer.setOnCheckedChangeListener(radioButtonListener);
            radioGroup.addView(rbAnswer,layoutParams2);
        }

    }
    /**
     * 简答问题数据展示
     * @param flContent
     * @param answers1
     */
    public void showShortAnswer (FrameLayout flContent,final ArrayList<ExamAnswerBean> answers1){
        // Like the other two builders, this clears the frame first because the holder may be
        // reused for a different question.
        flContent.removeAllViews();
        // 简答的问题操作
        final EditText answerEdit = new EditText(getApplicationContext());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        flContent.addView(answerEdit,layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        answerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    @Override
    public void onClick(View v) {
       // The back text closes the screen. Any other clicked view, which here means only the submit
       // button, starts the submit path.
       switch (v.getId()){
           case R.id.tv_back:
               finish();
               break;
           default:
               // Null or empty means no question list arrived, so it is reported as a network
               // failure.
               if(examBeans == null || examBeans.isEmpty()){
                   ToastUtil.showToast(this,"网络连接失败,请检查网络");
                   return;
               }

               GsonUtil gsonUtil = new GsonUtil();
               Gson gson = new Gson();
               ArrayList<ExameQuestBean> questBeans = new ArrayList<>();
               //将需要提交的数据封装成bean对象
               for (int i=0 ;i<examBeans.size();i++){
                   ExamBean examBean = examBeans.get(i);
                   String qid = examBean.qid;
                   ArrayList<ExamAnswerBean> answers = examBean.answers;
                   // The result starts empty, so that after the inner loop an empty string means
                   // no answer was selected.
                   String result = "";
                   for (int j =0;j<answers.size();j++){
                       ExamAnswerBean examAnswerBean = answers.get(j);
                       if (examAnswerBean.isSelected){
                            // Every selected answer's selection is taken, joined with "|". With
                            // boxes A and C checked on a multi-choice question, "A|C" is sent.
                            result = result.length() == 0 ? examAnswerBean.selection : result + "|" + examAnswerBean.selection;
                       }
                   }
                   if (result.length() ==0) {

                       ToastUtil.showToast(this,"第"+(i+1)+"题目"+"没有选择答案,请选择答案后再提交!");
                       return;
                   }
                   ExameQuestBean questBean = new ExameQuestBean(qid,result);
                   questBeans.add(questBean);
               }
               //封装提交数据的类
               ArrayList<String> quests = new ArrayList<>();
               // 构造每一个键值对
                JSONObject jsonObject = new JSONObject();
               // Each question becomes one key-value pair, keyed by its qid, for example
               // {"12":"A|C"}. A repeated qid overwrites the earlier pair.
               for (int i =0;i<questBeans.size();i++){
                   String result = questBeans.get(i).quest;
                   String qid = questBeans.get(i).qid;

                   try {
                       // If a put fails, for example on a null qid, the error is only logged and
                       // that question is left out of the JSON.
                       jsonObject.put(qid,result);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
               String str = gson.toJson(quests);
               String quests2 = jsonObject.toString();
               // 拼接请求路径
               BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.EXAM_SUBMIT);
               // 添加请求参数
               baseRequestParams.setParams("code",cacheManager.getCode());
               // The test id is read from the first question. The empty check above ensures that
               // element exists.
               baseRequestParams.setParams("testid",examBeans.get(0).ids);
               baseRequestParams.setParams("quests", quests2);
               // 创建解析json数据类
               BaseProtocol<String> baseProtocol = new BaseProtocol<String>() {
                   @Override
                   public String paserJson(String json) {

                       return json;
                   }

                   @Override
                   public String getKey() {
                       return "SUBMIT_EXAM";
                   }
               };
               // 执行请求
               HttpManager.getInstance().requestData(baseRequestParams,baseProtocol);
       }


    }

    /**
     * 调查题目的列表适配器
     */
    class ExamAdapter extends  DefaultAdapter{
        /**
         * This points at the very list that is passed to super; the cast fails if the caller
         * passes a List that is not an ArrayList.
         */
        ArrayList<ExamBean> examBeans =new ArrayList<>();
        public ExamAdapter(List mDatas) {
            super(mDatas);
            examBeans =(ArrayList<ExamBean>)mDatas;
        }
        public void setData(ArrayList<ExamBean> examBeans) {
            this.examBeans = examBeans;
        }

        @Override
        public void onViewAttachedToWindow(DefaultViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewRecycled(DefaultViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onViewDetachedFromWindow(DefaultViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        protected void initHolder(DefaultViewHolder holder, int pos) {
            // pos indexes this adapter's own examBeans field.
            ExamBean examBean = examBeans.get(pos);
            final ExameViewHolder exameViewHolder = (ExameViewHolder)holder;
            exameViewHolder.tvQuestion.setText(examBean.question);
            ArrayList<ExamAnswerBean> answers = examBean.answers;
            // The type string must be numeric, otherwise Integer.valueOf throws
            // NumberFormatException. A number other than 1, 4 or 3 leaves the frame unchanged.
            int type = Integer.valueOf(examBean.type);
            if(type==SING_SELECTION){//单选问题的处理
                showSingleSelection(exameViewHolder.flContent,answers);

            }else if(type==MUP_SELECTION){
                showMultipleSelection(exameViewHolder.flContent,answers);

            }else if(type==SHORT_ANSWER){
                showShortAnswer(exameViewHolder.flContent,answers);

            }

        }
        @Override
        protected DefaultViewHolder getHolder(View view) {
            // Every row view is wrapped in ExameViewHolder, which is why initHolder can cast the
            // holder.
            return new ExameViewHolder(view);
        }

        @Override
        protected int getResource() {
            return R.layout.holder_company_exam;
        }

    }
    /**
     * Each row's question text and answer frame are bound by annotation in the constructor.
     * initHolder then fills the frame through the three show methods.
     */
    class ExameViewHolder extends DefaultViewHolder {
         @ViewInject(R.id.tv_question)
        public TextView tvQuestion;
        @ViewInject(R.id.fl_content)
        FrameLayout flContent;

        public ExameViewHolder(View view) {
            super(view);
            ViewUtils.inject(this,view);
        }

    }

}
