/*
 * Shows salary templates in a list, one row per HomeSalaryTemplateBean, with the title, a day
 * summary built from the bean's dates string, a toggle and a tappable area. A toggle change runs
 * tpledit on a worker thread, and the reply comes back to handler as message 1, which commits or
 * sets back that row's istips and refreshes the list. Adapter fields carry state between steps:
 * zhuangtai holds the state last requested and is read when a reply arrives. The fields set by a
 * row tap (ids, title, dates, istips, menuPosition) feed the popup opened by showWindow and its
 * edit and delete buttons.
 */
package com.zalsavex.yiqi.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.HomeSalaryCompileActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryTemplateBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.SlideSwitch;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for salary templates. It enforces at most one template switched on at a time,
 * tracked in "anyTemplateOn", and offers edit and delete through a popup for the last row tapped.
 */
public class HomeSalaryTemplateAdapter extends BaseAdapter {
    /**
     * Backing list. nofityList replaces its contents in place, so this reference itself never
     * changes.
     */
    private List<HomeSalaryTemplateBean> allTemplateBeans = new ArrayList<>();
    private Context context;
    private Activity activity;
    private int num = 0;
    private boolean anyTemplateOn = false;
    private SelectPicPopupWindow menuWindow;
    /**
     * Copied from the tapped row by its click listener; ids, istips and tipdates are read by the
     * popup's edit button, and ids by the delete confirm.
     */
    private String ids, title, istips, tipdates;
    /**
     * State asked for by the latest tpledit call: 1 on, 0 off. There is one field for all rows, so
     * when any reply arrives the handler reads whatever value was set last.
     */
    private int zhuangtai;
    /**
     * Index of the row whose popup is open; the delete confirm removes this index.
     */
    private int menuPosition;
    public HomeSalaryTemplateAdapter(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
    }

    /**
     * It does not call notifyDataSetChanged, so the list view redraws only after that is called.
     */
    public void nofityList(List<HomeSalaryTemplateBean> list){
        allTemplateBeans.clear();
        allTemplateBeans.addAll(list);
    }

    @Override
    public int getCount() {

        return allTemplateBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return allTemplateBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single field shared by all rows. After each getView it points at the holder of the row
     * bound most recently, and showWindow uses that holder.
     */
    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view without a tag is treated like a new one: a row is inflated with no parent and
        // gets a fresh holder stored as its tag.
        if (convertView == null || convertView.getTag() == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_template_xlistview, null);
            viewHolder.tv_home_template_title = (TextView) convertView.findViewById(R.id.tv_home_template_title);
            viewHolder.tv_home_template_date = (TextView) convertView.findViewById(R.id.tv_home_template_date);
            viewHolder.wiperSwitch1 = (SlideSwitch) convertView.findViewById(R.id.wiperSwitch1);
            viewHolder.rl_home_template_list = (RelativeLayout) convertView.findViewById(R.id.rl_home_template_list);
            viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggleButton);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HomeSalaryTemplateBean bean = allTemplateBeans.get(position);
        viewHolder.tv_home_template_title.setText(bean.title);

        String date = bean.dates;
        // Three exact strings get fixed labels. ",6,7" must match with its leading comma, so "6,7"
        // falls through and is spelled out as two day names.
        if (date.equals("1,2,3,4,5")){
            viewHolder.tv_home_template_date.setText("工作日");
        }else if (date.equals("1,2,3,4,5,6,7")){
            viewHolder.tv_home_template_date.setText("每天");
        }else if (date.equals(",6,7")){
            viewHolder.tv_home_template_date.setText("休息日");
        }else {
            // Otherwise each digit 1 to 7 found anywhere in the string adds its day name, always
            // in Monday-to-Sunday order and once each, and first keeps commas only between names.
            // Example: "7,1,3" yields 星期一,星期三,星期日. A string with no digit from 1 to 7 yields empty
            // text.
            boolean first = true;
            StringBuffer sb = new StringBuffer();
            if (date.indexOf("1") != -1){
                sb.append("星期一");
                first = false;
            }
            if (date.indexOf("2") != -1){
                if (first){
                    sb.append("星期二");
                    first = false;
                }else {
                    sb.append(",星期二");
                }
            }
            if (date.indexOf("3") != -1){
                if (first){
                    sb.append("星期三");
                    first = false;
                }else {
                    sb.append(",星期三");
                }
            }
            if (date.indexOf("4") != -1){
                if (first){
                    sb.append("星期四");
                    first = false;
                }else {
                    sb.append(",星期四");
                }
            }
            if (date.indexOf("5") != -1){
                if (first){
                    sb.append("星期五");
                    first = false;
                }else {
                    sb.append(",星期五");
                }
            }
            if (date.indexOf("6") != -1){
                if (first){
                    sb.append("星期六");
                    first = false;
                }else {
                    sb.append(",星期六");
                }
            }
            // This is the last check, so first is not cleared after it.
            if (date.indexOf("7") != -1){
                if (first){
                    sb.append("星期日");
                }else {
                    sb.append(",星期日");
                }
            }
            viewHolder.tv_home_template_date.setText(sb.toString());
        }

        // "anyTemplateOn" is set when any bound row is on. It is not cleared for rows that are off, so it
        // can stay true after binding.
        if (bean.istips.equals("1")){
            viewHolder.toggleButton.setChecked(true);
           anyTemplateOn = true;
        }else {
            viewHolder.toggleButton.setChecked(false);
        }

        // The listener is set again on each bind, so it acts on this row's bean and position. An
        // on row is turned off locally at once and a 0 request is sent. An off row while
        // anyTemplateOn is false is marked on locally and a 1 request is sent. Otherwise a
        // one-at-a-time warning dialog is built, the button is unchecked and the list redrawn.
        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.istips.equals("1")){//等于1就说明此模板是开着的，再点击就关闭
                    ((ToggleButton) v).setChecked(false); //关闭按钮
                    // The handler reads this value to know which state the reply confirms.
                    zhuangtai = 0;
                    tpledit(bean.ids, "0", position);//调用请求接口，修改为关闭状态
                    HomeSalaryTemplateBean bean2 = allTemplateBeans.get(position);
                    bean2.istips = "0";
                    allTemplateBeans.set(position,bean2);
                    anyTemplateOn = false;
                }else if (!anyTemplateOn){
                    HomeSalaryTemplateBean bean3 = allTemplateBeans.get(position);
                    bean3.istips = "1";
                    allTemplateBeans.set(position,bean3);
                    zhuangtai = 1;
                    tpledit(bean3.ids, "1", position);
                    anyTemplateOn = true;
                }else {
                    final ThreeBtnDialog ad = new ThreeBtnDialog(context);
                    ad.setTitle("友情提示");
                    ad.setMessage("只能同时开启一个模板，请关闭其他模板后再次开启！");
                    ad.setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                    ((ToggleButton) v).setChecked(false);
                    // Redraw so every toggle matches its bean's istips again.
                    notifyDataSetChanged();
                }
            }
        });

        // The slide switch sends the request for the new state without changing istips or
        // anyTemplateOn. The bean changes only when the handler sees errcode 0.
        viewHolder.wiperSwitch1.setOnSwitchChangedListener(new SlideSwitch.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(SlideSwitch slideSwitch, int status) {
                switch (status) {
                    case SlideSwitch.SWITCH_OFF:

                        tpledit(bean.ids, "0", position);
                        zhuangtai = 0;
                        break;
                    case SlideSwitch.SWITCH_ON:
                        tpledit(bean.ids, "1", position);
                        zhuangtai = 1;

                        break;
                }
            }
        });
        /**
         * 模板列表点击事件
         */
        viewHolder.rl_home_template_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves this row's data for the popup; menuPosition ties a later delete to this
                // row.
                ids = bean.ids;
                title = bean.title;
                tipdates = bean.dates;
                istips = bean.istips;
                menuPosition = position;
                showWindow();
            }
        });
        return convertView;
    }

    /**
     * 模板开关
     * @param tid
     * @param istip
     */
    private void tpledit(final String tid, final String istip, final int row) {
        // Runs on a worker thread because load waits for the server's reply. The raw reply text
        // goes to handler as what 1, with the row index in arg1, so list changes happen in
        // handleMessage and not on the worker.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Request body: session code and company code from CacheManager, the template id
                // as tid and the wanted state as istip.
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.TPLEDIT);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                baseRequestParams.addBodyParameter("tid", tid);
                baseRequestParams.addBodyParameter("istip", istip);
                LoginProtocol loginProtocol = new LoginProtocol();
                String s = loginProtocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = s;
                msg.arg1 = row;
                Log.i("012","TPLEDIT---->"+s);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Handles what 1 as a TPLEDIT reply. errcode 0 commits the state in "zhuangtai" to the row
     * of the request (arg1). errcode 102 shows a failure and sets that row back. Other codes are
     * ignored, and unparsable text is only logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String s = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(s);
                        int errcode = json.getInt("errcode");
                        // On success the row's istips is written again even when the click already
                        // set it, and the list is redrawn so the toggle shows the confirmed state.
                        if (errcode == 0) {
                            if (zhuangtai == 1){
                                HomeSalaryTemplateBean bean2 = allTemplateBeans.get(msg.arg1);
                                bean2.istips = "1";
                                allTemplateBeans.set(msg.arg1,bean2);
                                notifyDataSetChanged();
                                Toast.makeText(context,"开启模板成功！",Toast.LENGTH_SHORT).show();
                            }else if ((zhuangtai == 0)) {
                                HomeSalaryTemplateBean bean2 = allTemplateBeans.get(msg.arg1);
                                bean2.istips = "0";
                                allTemplateBeans.set(msg.arg1, bean2);
                                notifyDataSetChanged();
                                Toast.makeText(context, "关闭模板成功！", Toast.LENGTH_SHORT).show();
                            }
                        }else if (errcode == 102){
                            // Only a failed turn-on clears anyTemplateOn. A failed turn-off puts
                            // the row back to 1 but leaves the flag false, as the click left it.
                            if (zhuangtai == 1){
                                Toast.makeText(context,"开启模板失败！",Toast.LENGTH_SHORT).show();
                                allTemplateBeans.get(msg.arg1).istips = "0";
                                anyTemplateOn = false;
                            }else if (zhuangtai == 0){
                                Toast.makeText(context,"关闭模板失败！",Toast.LENGTH_SHORT).show();
                                allTemplateBeans.get(msg.arg1).istips = "1";
                            }

                            notifyDataSetChanged();//刷新
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 弹出菜单中按钮的点击事件
     */
    private View.OnClickListener headitemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes first, whichever button was pressed.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one: //编辑
                    // Edit opens HomeSalaryCompileActivity with compile set to 0 and the id, state
                    // and dates saved by the row tap.
                    Intent intent = new Intent(context,HomeSalaryCompileActivity.class);
                    intent.putExtra("compile", "0");
                    intent.putExtra("tid", ids);
                    intent.putExtra("istips", istips);
                    intent.putExtra("tipdates", tipdates);
                    context.startActivity(intent);
                    break;
                case R.id.btn_two:
                   // Delete asks for confirmation first; only the positive button deletes.
                   final TwoBtnDialog ad = new TwoBtnDialog(context);
                    ad.setTitle("友情提示");
                    ad.setMessage("确定要删除吗？");
                    ad.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            // The row is removed locally right after the request starts, without
                            // waiting for a reply. menuPosition must still be the index of the row that was
                            // tapped.
                            delete(ids);
                            // If the removed row was the one switched on, the flag is cleared so
                            // another template can be turned on.
                            if (allTemplateBeans.remove(menuPosition).istips.equals("1")){
                                anyTemplateOn = false;
                            }
                            notifyDataSetChanged();
                        }
                    });
                    ad.setImagevisibility();
                    ad.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 弹出popupwindow
     */
    public void showWindow(){
        // A new popup is made each time and replaces menuWindow, which headitemsOnClick dismisses.
        // It is anchored to the row layout of viewHolder and shown at the bottom centre.
        menuWindow = new SelectPicPopupWindow(activity, headitemsOnClick,
                "编辑","删除","取消",null);
        menuWindow
                .showAtLocation(viewHolder.rl_home_template_list, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends DELTASK with the template id as taskid on a worker thread. The reply is not passed on,
     * so the caller's local removal stands whatever the server answers.
     */
    private void delete(final String  taskid){
       AppCommonUtil.runOnSubThread(new Runnable() {
           @Override
           public void run() {
               BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.DELTASK);
               baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
               baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
               baseRequestParams.addBodyParameter("taskid", taskid);
               LoginProtocol loginProtocol = new LoginProtocol();
               String s = loginProtocol.load(baseRequestParams);
           }
       });
    }
    /**
     * Views of one inflated row, found once and kept in the row's tag for reuse.
     */
    class ViewHolder{
        TextView tv_home_template_title;
        TextView tv_home_template_date ;
        SlideSwitch wiperSwitch1;
        RelativeLayout rl_home_template_list;
        ToggleButton toggleButton;
    }
}
