/*
 * Shows a list of TypeClass items as tappable text labels that wrap into rows across the screen
 * width. initView inflates fragment_one_button and lets ViewUtils fill the annotated llyt_content
 * field. setbeans supplies the items, and initData lays them out only if a list was supplied, so
 * initView and setbeans must both run before initData. putTextView inflates one label per item,
 * estimates its width and appends it to the current row or to a new row in llyt_content. Pressing
 * a label highlights it; releasing it restores its colors and passes the item and its index to the
 * ObjectCallBack.
 */
package com.zalsavex.yiqi.view.category;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.TypeClass;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 二级分类界面
 *
 */
public class TabPager extends BasePager {

    private int index =0;
    private List<TypeClass> typeClasses;
    private ObjectCallBack objectCallBack;
    @ViewInject(R.id.llyt_content)
    private LinearLayout llyt_content;

    public TabPager(Context context,ObjectCallBack objectCallBack) {
        super(context);
        this.objectCallBack = objectCallBack;
    }

    @Override
    public View initView() {

        view = View.inflate(context,R.layout.fragment_one_button,null);
        // Fills the @ViewInject fields from the inflated view; llyt_content stays null until this
        // runs.
        ViewUtils.inject(this,view);
        return view;
    }

    public void setbeans(List<TypeClass> typeClasses) {
        this.typeClasses = typeClasses;
    }

    @Override
    public void initData() {

        if (typeClasses != null) {
            //数据按行排列，超出宽度自动换行
            putTextView(typeClasses, llyt_content, R.drawable.category_tv_font_style, context.getResources().getDimension(R.dimen.tv_size_16), false);
        }
    }

    @SuppressWarnings("deprecation")
    private void putTextView(final List<TypeClass> typeClasses, LinearLayout jobCategoryRootView,
                             int textColor, float textSize, boolean isAddView) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 获取手机宽和高
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Rows may fill the display width minus 30 px, e.g. 1050 px on a 1080 px display.
        final int displayWidth = wm.getDefaultDisplay().getWidth() - 30;
        int displayHeight = wm.getDefaultDisplay().getHeight();

        float rowWidth = 0;
        LinearLayout rowLayout = null;

        int length = typeClasses.size();
        for (int i = 0; i < length; i++) {
            final int sel = i;
            final TypeClass typeClass = typeClasses.get(i);
            String text = typeClasses.get(i).typenames;

            View view = null;
            // 非首项且需要时使用添加标签布局
            if (i != 0 && isAddView) {
                view = View.inflate(AppCommonUtil.getContext(),R.layout.item_jobcategory_addview,null);
            } else {
                view = View.inflate(AppCommonUtil.getContext(),R.layout.item_jobcategory_textview,null);
            }
            // 设置子TextView边距
            LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and, below, padding on all four sides come from the int_20 integer resource,
            // applied as raw pixels.
            lpText.setMargins(context.getResources().getInteger(R.integer.int_20), context
                            .getResources().getInteger(R.integer.int_20), context
                            .getResources().getInteger(R.integer.int_20), context
                            .getResources().getInteger(R.integer.int_20));


            final TextView keywordView = (TextView) view
                    .findViewById(R.id.tv_content);
            keywordView.setLayoutParams(lpText);
            keywordView.setPadding(context.getResources().getInteger(R.integer.int_20), context
                    .getResources().getInteger(R.integer.int_20), context
                    .getResources().getInteger(R.integer.int_20), context
                    .getResources().getInteger(R.integer.int_20));
            keywordView.setFocusable(true);
            keywordView.setClickable(true);
            keywordView.setSingleLine(true);
            keywordView.setBackgroundColor(context.getResources().getColor(R.color.detail_line_color));

            // Any action other than ACTION_UP, including ACTION_DOWN and moves, shows the pressed
            // colors. ACTION_UP restores them and fires the callback with this item and its
            // captured index. Returning false leaves the TextView's own touch handling in place.
            keywordView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            keywordView.setBackgroundColor(context.getResources().getColor(R.color.detail_line_color));
                            keywordView.setTextColor(context.getResources().getColor(R.color.text_line_color));
                            objectCallBack.onBtnClick(null,typeClass,sel);
                            break;
                        default:
                            keywordView.setBackgroundColor(context.getResources().getColor(R.color.tv_green));
                            keywordView.setTextColor(context.getResources().getColor(R.color.detail_line_color));
                            break;
                    }
                    return false;
                }
            });
            // 设置keywordView数据
            keywordView.setText(text);
            keywordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // 测量出text的宽和高
            float textWidth = keywordView.getPaint().measureText(text);
            // The row estimate is the text width plus left and right padding plus the
            // hot_word_text_margin_Left dimension counted twice, once per side.
            textWidth += keywordView.getPaddingLeft()
                    + keywordView.getPaddingRight();

            textWidth += context.getResources().getDimension(
                    R.dimen.hot_word_text_margin_Left)
                    + context.getResources().getDimension(
                    R.dimen.hot_word_text_margin_Left);
            rowWidth += textWidth;

            // A new row starts for the first label or when the running width passes displayWidth,
            // and the running width restarts at this label's width. E.g. with 1050 px and 400 px
            // labels, two fit and the third opens a new row. A label wider than a row still gets a
            // row of its own.
            if (rowLayout == null || rowWidth > displayWidth) {
                rowWidth = textWidth;
                rowLayout = createNewLine(lp);
                jobCategoryRootView.addView(rowLayout);
            }

            rowLayout.addView(view);
        }

    }

    /**
     * 创建一行对象
     *
     * @param lp
     * @return
     */
    private LinearLayout createNewLine(ViewGroup.LayoutParams lp) {

        // A new LinearLayout is horizontal by default, so labels in a row sit side by side. Every
        // row shares the one wrap-content LayoutParams passed in.
        LinearLayout layout = new LinearLayout(
                context.getApplicationContext());
        layout.setLayoutParams(lp);
        layout.setGravity(Gravity.LEFT);

        return layout;
    }
}
