/*
 * Builds a horizontal strip of title tabs with an image cursor that slides under the selected
 * title. Callers pass an Activity and the title beans to setParams, then call initView, which
 * reads the screen width, inflates one item_tab view per bean into the strip and selects the
 * first. A tap on a tab runs changeTabCursor and then the OnItemClickListener. changeTabCursor
 * recolors the old and new titles, sizes the cursor to the new title's text width and animates it
 * sideways over 300 ms. currentIndex carries the selection from one move to the next.
 */
package com.zalsavex.yiqi.view.category;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.CategoryTitleItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 带滑动光标效果的Tab条
 *
 */
public class ScrollTabs extends LinearLayout {

    private static final int MAX_TABS_NUM = 4;//默认最大的滚动条目数量
    /**
     * Held per ScrollTabs instance, and each initView call on that instance replaces
     * it.
     */
    private List<LinearLayout> tabsList = null;//已添加的Tab条目布局
    /**
     * changeTabCursor uses this as the animation start and as the tab to gray out, then replaces
     * it with the target.
     */
    private int currentIndex = 0;//当前选中的Tab界面
    private boolean isFirstIn = true;
    private List<CategoryTitleItemBean> categoryTitleItemBeans;

    private ImageView cursor; //动画图片
    private LinearLayout tabsLinerLayout;
    private Activity mActivity;//当前上下文

    private int layoutWidth;//屏幕宽度
    private float textWidth;

    private OnItemClickListener onItemClickListener;

    public ScrollTabs(Context context) {
        this(context, null);
    }

    public ScrollTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Inflating with attachToRoot true adds layout_tab's views to this layout, so the returned
        // view is this ScrollTabs and both lookups search inside it.
        LinearLayout tabLinerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, this, true);
        tabsLinerLayout = (LinearLayout) tabLinerLayout.findViewById(R.id.tabLayoutTabs);
        cursor = (ImageView) tabLinerLayout.findViewById(R.id.cursor);
    }

    /**
     * 初始化参数
     *
     * @param activity
     */
    public void setParams(Activity activity,List<CategoryTitleItemBean> categoryTitleItemBeans) {
        // Both must be set before initView, which uses the Activity for the display and iterates
        // over this same list object.
        mActivity = activity;
        this.categoryTitleItemBeans = categoryTitleItemBeans;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取widthMeasureSpec的模式
        MeasureSpec.getMode(widthMeasureSpec);
    }

    /**
     * 初始化布局
     *
     */
    public void initView() {
        // 获取屏幕参数
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度
        layoutWidth = dm.widthPixels;
        Log.i("ScrollTabs", "ScrollTabs getMeasuredWidth" + layoutWidth);

        tabsList = new ArrayList<LinearLayout>();
        // Clearing the strip and the list lets initView run again without leaving the previous
        // tabs behind.
        tabsLinerLayout.removeAllViews();
        currentIndex = 0;

        for (int i = 0; i < categoryTitleItemBeans.size(); i++) {
            addNewTab(categoryTitleItemBeans.get(i));
        }
        // The list must hold at least one bean, since get(0) on an empty list throws. With
        // currentIndex already 0, both positions are 20 px, so the cursor is placed rather than
        // moved.
        changeTabCursor(0, categoryTitleItemBeans.get(0));
    }

    /**
     * 增加条目
     *
     * @param ct
     */
    public void addNewTab(CategoryTitleItemBean ct) {
        LinearLayout tabView = getNewTab(ct);
        if (tabsLinerLayout != null) {
            tabsLinerLayout.addView(tabView);
        }
        tabsList.add(tabView);
    }

    /**
     * 获取一个条目布局
     *
     * @param ct
     * @return
     */

    public LinearLayout getNewTab(CategoryTitleItemBean ct) {
        LinearLayout tabLinerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
        if (tabLinerLayout != null) {
            // Taken before addNewTab appends this view, so the size equals the index the tab will
            // have in tabsList.
            final int index = tabsList.size();
            tabLinerLayout.setOnClickListener(new TabOnClickListener(index, ct));
            TextView tabText = (TextView) tabLinerLayout.findViewById(R.id.tvTabContent);
            if (tabText != null) {
                tabText.setText(ct.getTypename());
            }
            textWidth = tabText.getPaint().measureText(ct.getTypename());
            // Fixes the title's width to its measured text width in pixels, the same width
            // changeTabCursor gives the cursor.
            tabText.setLayoutParams(new LayoutParams((int) textWidth,LayoutParams.WRAP_CONTENT));
        }
        return tabLinerLayout;
    }

    //点击事件 不可少
    public class TabOnClickListener implements OnClickListener {
        private int index;
        private CategoryTitleItemBean ct;

        public TabOnClickListener(int index, CategoryTitleItemBean ct) {
            this.index = index;
            this.ct = ct;
        }

        @Override
        public void onClick(View v) {
            // The cursor moves first, so currentIndex already holds the tapped index during
            // onItemClick.
            changeTabCursor(index, ct);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index, ct);
            }

        }
    }

    /**
     * 改变当前选中状态
     *
     * @param targetIndex
     * @param ct
     */
    public void changeTabCursor(int targetIndex, CategoryTitleItemBean ct) {
        int currentPostion = getMoveFromStep(currentIndex);

        int targetPostion = getMoveToStep(targetIndex);

        for (int i = 0; i < tabsList.size(); i++) {
            LinearLayout tabView = tabsList.get(i);
            if (tabView != null) {
                TextView tabText = (TextView) tabView.getChildAt(0);
                // Only two tabs change: the target turns green and the previously selected one
                // gray. If both are the same index, the target branch wins.
                if (i == targetIndex) {
                    tabText.setTextColor(getResources().getColor(R.color.tv_green));
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.tv_size_15));
                } else if (i == currentIndex) {
                    tabText.setTextColor(getResources().getColor(R.color.tv_gray));
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_size_15));
                }
                    if (cursor != null) {
                        // Runs for every tab, each time setting the cursor width to the target
                        // title's text width measured with that tab's text paint. The cursor keeps
                        // its height.
                        cursor.setLayoutParams(new FrameLayout.LayoutParams((int) tabText.getPaint().measureText(ct.getTypename()), cursor.getLayoutParams().height));

                    }
            }
        }

        //动画在这里
        TranslateAnimation animation = new TranslateAnimation (currentPostion, targetPostion, 0, 0);
        // A TranslateAnimation moves only the drawing, not the layout position, so fillAfter keeps
        // the cursor shown at the target until the next animation.
        animation.setFillAfter(true);
        animation.setDuration(300);
        if (cursor != null) {
            cursor.startAnimation(animation);
        }

        this.currentIndex = targetIndex;
    }

    /**
     * 起始位置
     *
     * @param steps
     * @return
     */
    private int getMoveFromStep(int steps) {
        int moveStep;
        // Tab 0 uses a fixed 20 px offset. Other tabs use the tab's x in the strip plus the
        // title's x in the tab, e.g. a tab at 300 with its title at 12 gives 312.
        if (steps != 0) {
            LinearLayout tabView = tabsList.get(steps);
            moveStep = (int) tabView.getX();
            if (tabView != null) {
                TextView tabText = (TextView) tabView.getChildAt(0);
                moveStep = (int) (moveStep + tabText.getX());
            }
        } else {
            moveStep = 20;
        }
        return moveStep;
    }

    /**
     * 目标位置
     *
     * @param steps
     * @return
     */
    private int getMoveToStep(int steps) {
        int moveStep;
        // Same computation as getMoveFromStep, applied to the target index.
        if (steps != 0) {
            LinearLayout tabView = tabsList.get(steps);
            moveStep = (int) tabView.getX();
            if (tabView != null) {
                TextView tabText = (TextView) tabView.getChildAt(0);
                moveStep = (int) (moveStep + tabText.getX());
            }
        } else {
            moveStep = 20;
        }
        return moveStep;
    }

    /**
     * 获取单条目宽度
     *
     * @return
     */
    private int getTabWidth() {
        // Splits the screen width over the visible tab count, e.g. 1080 px with six tabs gives
        // 1080 / 4 = 270 px.
        return layoutWidth / getTabs();
    }

    /**
     * 获取可显示条目数量
     *
     * @return
     */
    private int getTabs() {
        // Caps the count at MAX_TABS_NUM: three tabs give 3, six give 4.
        return tabsList.size() <= MAX_TABS_NUM ? tabsList.size() : MAX_TABS_NUM;
    }

    /**
     * 条目点击接口
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击接口
     *
     */
    public interface OnItemClickListener {
        void onItemClick(int position, CategoryTitleItemBean gameTypeBeanItem);
    }
}
