/*
 * An auto-rolling image banner: it pages through either remote image URLs (loaded with
 * BitmapUtils) or local drawable resources, switching pages every 3 seconds. On each page change
 * it lights the matching dot view and, if set, updates a title TextView. startRoll creates the
 * adapter on first use and schedules RunnableTask. That task advances currentPosition modulo the
 * page count and posts to handler, which shows that page and calls startRoll again, so the loop
 * keeps going. Touching a page pauses the loop and lifting the finger resumes it; a quick tap with
 * no horizontal movement reports the page's URL to the click listener. The init methods must run
 * before startRoll, because the adapter reads the lists as soon as it is set.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RollViewPager extends ViewPager{
	private List<View> dotList;
	private List<String> imgUrlList;  //动态添加
	private List<Integer> imgResList; //静态添加
	private BitmapUtils bitmapUtils;
	private RunnableTask runnableTask;
	private int currentPosition=0;
	private MyPagerAdapter myPagerAdapter;
	private TextView top_news_title;
	private OnViewClickListener clickListener;
	/**
	 * Receives the tick posted by RunnableTask, shows the already-advanced currentPosition, then
	 * re-arms the next 3-second tick.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setCurrentItem(currentPosition);
			//起轮询
			startRoll();
		}
	};
	public RollViewPager(Context context, List<View> dotList) {
		super(context);
		this.dotList=dotList;
		bitmapUtils=new BitmapUtils(getContext());
		runnableTask=new RunnableTask();
		
		setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// titleList stays null until initTitle accepts a non-empty list, so title updates
				// are skipped until then; position indexes the titles directly, so there must be
				// one title per page.
				if(top_news_title!=null && titleList!=null){
					top_news_title.setText(titleList.get(position));
				}
				// The dot whose index equals the selected page gets the focus drawable and every
				// other dot gets the normal one, so dot index i stands for page i.
				for(int i=0;i<dotList.size();i++){
					View view=dotList.get(i);
					if(position==i){
						view.setBackgroundResource(R.drawable.dot_focus);
					}else {
						view.setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	public interface OnViewClickListener{
		public void onViewclick(String url);
	}
	
	public void setOnViewClickListener(OnViewClickListener clickListener){
		this.clickListener=clickListener;
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		// Clears the pending RunnableTask and any queued tick, so the loop stops once the view
		// leaves the window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture from the start so the parent can't steal a horizontal swipe, and
			// records the press point for the MOVE comparison.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX=(int)ev.getX();
			downY=(int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX=(int)ev.getX();
			int moveY=(int)ev.getY();
			// When movement is mostly vertical, the gesture is handed back so an enclosing
			// scrolling parent can take it.
			if(Math.abs(moveY-downY)>Math.abs(moveX-downX)){
				getParent().requestDisallowInterceptTouchEvent(false);
			}else{
				//左滑
				if((moveX-downX)<0 && getCurrentItem()==getAdapter().getCount()-1){
					getParent().requestDisallowInterceptTouchEvent(false);
				}else if((moveX-downX)<0 && getCurrentItem()<getAdapter().getCount()-1){
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				//右滑
				else if((moveX-downX)>0 && getCurrentItem()==0){
					getParent().requestDisallowInterceptTouchEvent(false);
				}else if((moveX-downX)>0 && getCurrentItem()>0){
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	private List<String> titleList;
	/**
	 * Both arguments must be non-null and the list non-empty, otherwise nothing is stored. When
	 * accepted, the first title is shown at once because onPageSelected only fires on later
	 * changes.
	 */
	public void initTitle(List<String> titleList,TextView top_news_title){
		if(titleList!=null && top_news_title!=null){
			if(titleList.size()>0){
				top_news_title.setText(titleList.get(0));
				this.titleList=titleList;
				this.top_news_title=top_news_title;
			}
		}
	}
	
	/**
	 *动态添加广告条
	 * @param imgUrlList 图片地址
	 */
	public void initImgUrl(List<String> imgUrlList){
		// A null argument is ignored. Once set, the URL list wins over the resource list in
		// getCount, instantiateItem and RunnableTask.
		if(imgUrlList!=null){
			this.imgUrlList=imgUrlList;
		}
	}
	/**
	 *静态添加广告条 
	 * @param imgResList 图片
	 */
	public void initImgRes(List<Integer> imgResList){
		if(imgResList!=null){
			this.imgResList=imgResList;
		}
	}
	
	
	//起动轮询
	public void startRoll(){
		// The first call creates and attaches the adapter; later calls only refresh it. Every call
		// posts one more runnableTask 3000 ms ahead.
		if(myPagerAdapter==null){
			myPagerAdapter=new MyPagerAdapter();
			setAdapter(myPagerAdapter);
		}else {
			myPagerAdapter.notifyDataSetChanged();
		}
		
		handler.postDelayed(runnableTask, 3000);
	}
	private int downX,downY;
	class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// The page count comes from the URL list when it is set, otherwise from the resource
			// list.
			return imgUrlList!=null?imgUrlList.size() : imgResList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is keyed by its own root view, which instantiateItem returns.
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view=View.inflate(getContext(), R.layout.viewpager_item, null);
			ImageView image=(ImageView) view.findViewById(R.id.image);
			if(imgUrlList!=null){
				bitmapUtils.display(image, imgUrlList.get(position));
			}else{
				image.setImageResource(imgResList.get(position));
			}
			
			 view.setOnTouchListener(new OnTouchListener() {
					private int downX;
					private long downTime;
					private long upTime;
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							//取消轮询
							handler.removeCallbacksAndMessages(null);
							downX=(int)event.getX();
							downTime=System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_CANCEL:
							//起动轮询
							startRoll();
							break;
						case MotionEvent.ACTION_UP:
							 int upX=(int)event.getX();
							startRoll();
							upTime=System.currentTimeMillis();
							// A tap counts only if it is shorter than 500 ms and the integer X on
							// release equals the X on press. Example: press at x=120 and release
							// at x=120 after 300 ms gives a click; release at x=121 gives none. It
							// is reported only in URL mode.
							if(upTime-downTime<500 && upX==downX){
								if(clickListener!=null && imgUrlList!=null){
									clickListener.onViewclick(imgUrlList.get(position));
								}
							}
							
							break;
						default:
							break;
						}
						// Consuming every event keeps this page view receiving the UP and CANCEL
						// events that restart the roll.
						return true;
					}
				});
			
			container.addView(view);
			return view;
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	
	class RunnableTask  implements Runnable{
		@Override
		public void run() {
			// Wraps around the page count. Example: with 3 URLs and currentPosition 2, (2+1)%3 =
			// 0, so the next tick returns to the first page.
			currentPosition=imgUrlList!=null? (currentPosition+1)%imgUrlList.size(): (currentPosition+1)%imgResList.size();
			// The empty message only triggers handleMessage, which does the page switch on the
			// handler's thread.
			handler.obtainMessage().sendToTarget();
		}
	}

}
