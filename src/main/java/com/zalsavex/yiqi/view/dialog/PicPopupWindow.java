/*
 * Popup window that lists picture names in a ListView sized to at most three rows. Callers set the
 * width with setNameWidth and then call initData. initData inflates the list, attaches the inner
 * PopupAdapter over the given PictureBean list and computes the height from one measured row.
 * getData and getListView return the list and view that initData set.
 */
package com.zalsavex.yiqi.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.PictureBean;

import java.util.ArrayList;

public class PicPopupWindow extends PopupWindow {

    private Context context;
    private int width;
    private ListView contentView;
    /**
     * Starts empty, so getData returns an empty list before initData. The adapter reads this field
     * on every call, so initData's new list takes effect at once.
     */
    private ArrayList<PictureBean> arrayList=new ArrayList<>();
    private PopupAdapter popupAdapter;

    public PicPopupWindow() {
    }

    public PicPopupWindow(Context context) {
        super(context);
    }

    public PicPopupWindow(View contentView) {
        super(contentView);
    }

    public PicPopupWindow(int width, int height) {
        super(width, height);
    }

    public PicPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PicPopupWindow(View contentView, int width, int height,
                          boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public PicPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PicPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ArrayList<PictureBean> getData(){
        return arrayList;
    }

    public ListView getListView(){
        return contentView;
    }

    public void initData(Context context, ArrayList<PictureBean> arrayList){
        this.arrayList=arrayList;
        this.context=context;
        contentView = (ListView) View.inflate(context,R.layout.popup_window,null).findViewById(R.id.lv_pics);
        popupAdapter=new PopupAdapter();
        contentView.setAdapter(popupAdapter);
        setContentView(contentView);

        int widthMeasureSpec=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        TextView tView= (TextView) View.inflate(context, R.layout.holder_release_pics,null);
        // Measuring a row with unspecified specs gives its natural height, which the window height
        // is built from.
        tView.measure(widthMeasureSpec,heightMeasureSpec);
        // At most three rows, each one pixel taller than the measured row: a 40 px row gives 41 *
        // 3 = 123 px for five items, 82 px for two and 0 for an empty list.
        int row= Math.min(3,arrayList.size());
        int height=(tView.getMeasuredHeight()+1)*row;

        // width holds the value from setNameWidth, or 0 if that was not called before initData.
        setWidth(width);
        setHeight(height);
    }

    public class PopupAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View converView, ViewGroup parent) {
            // Reuses a recycled row when the ListView passes one. Each row view is itself a
            // TextView showing the bean's name.
            if (converView==null){
                converView=View.inflate(context,R.layout.holder_release_pics,null);
            }

            TextView tView= (TextView) converView;
            tView.setText(arrayList.get(index).name);

            return converView;
        }
    }

    public void setNameWidth(int width){
        this.width=width;

    }

    @Override
    public void dismiss() {

        super.dismiss();
    }
}
