/*
 * Lets the user rate a job application: it shows the applicant and job details passed in as Intent
 * extras, takes a choice between two radio options and a text comment, and broadcasts them as
 * com.dutyEvaluateSuccess before closing. onCreate sets up the shared ImageLoader before setData
 * asks it to load the head picture. GridAdapter feeds the grid straight from the bitmaps list,
 * which is declared on the activity.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavex.yiqi.base.BaseActivity;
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

import java.util.LinkedList;

/**
 * 评价
 */
public class MyApplyDutyEvaluateActivity extends BaseActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.btn_next)
	private Button btn_next; 
	
	/**
	 * rb_auth1 and rb_auth2 set isok to "1" and "2"; the broadcast sends whichever value was
	 * chosen last.
	 */
	@ViewInject(R.id.rb_auth1)
	private RadioButton rb_auth1;
	
	@ViewInject(R.id.rb_auth2)
	private RadioButton rb_auth2;
	
	@ViewInject(R.id.edittext)
	private EditText edittext;
	
	@ViewInject(R.id.tv_delivery_feedback_nickname)
	private TextView tv_delivery_feedback_nickname;
	
	@ViewInject(R.id.tv_delivery_feedback_myduty)
	private TextView tv_delivery_feedback_myduty;
	
	@ViewInject(R.id.tv_delivery_feedback_name)
	private TextView tv_delivery_feedback_dutyname;
	
	@ViewInject(R.id.tv_delivery_feedback_salary)
	private TextView tv_delivery_feedback_salary;
	
	@ViewInject(R.id.tv_delivery_feedback_companyname)
	private TextView tv_delivery_feedback_companyname;
	
	@ViewInject(R.id.tv_delivery_feedback_address)
	private TextView tv_delivery_feedback_address;
	
	@ViewInject(R.id.tv_delivery_feedback_years)
	private TextView tv_delivery_feedback_years;
	
	@ViewInject(R.id.tv_delivery_feedback_education)
	private TextView tv_delivery_feedback_education;
	
	@ViewInject(R.id.iv_delivery_feedback_pic)
	private ImageView iv_delivery_feedback_pic;
	
	@ViewInject(R.id.mgv_pic_msg)
	private GridView mgv_pic_msg;

	
	
	private GridAdapter myAdapter;
	/**
	 * Starts as "1" to match rb_auth1 being checked in onCreate, so sending without touching
	 * either button sends "1".
	 */
	private String isok = "1";
	/**
	 * Read from the Intent in onCreate. A missing extra stays null, and TextView shows null text
	 * as empty.
	 */
	private String nickname,myduty,dutyname,salary,companyname,address,years,education,headpic;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_duty_evaluate);
		ViewUtils.inject(this);
		
		//加载图片管理初始化
		initImageLoader(this);
		
		// picture_default stands in while loading, for an empty URI and on failure. Images are
		// cached on disk but not in memory.
		options = new  DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default) // resource or drawable
		.showImageForEmptyUri(R.drawable.picture_default) // resource or drawable
		.showImageOnFail(R.drawable.picture_default) // resource or drawable
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.displayer(new RoundedBitmapDisplayer(180))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.build();
		imageLoader = ImageLoader.getInstance();
			
		// Checked in code so the visible choice matches isok's starting value.
		rb_auth1.setChecked(true);
		
		iv_back.setOnClickListener(this);
		rb_auth1.setOnClickListener(this);
		rb_auth2.setOnClickListener(this);
		
		btn_next.setOnClickListener(this);
		
		myAdapter = new GridAdapter();
		mgv_pic_msg.setAdapter(myAdapter);
		
		// All extras are read before setData, which only copies these fields into the views.
		nickname = getIntent().getStringExtra("nickname");
		myduty = getIntent().getStringExtra("myduty");
		dutyname = getIntent().getStringExtra("dutyname");
		salary = getIntent().getStringExtra("salary");
		companyname = getIntent().getStringExtra("companyname");
		address = getIntent().getStringExtra("address");
		years = getIntent().getStringExtra("years");
		education = getIntent().getStringExtra("education");
		headpic = getIntent().getStringExtra("headpic");
		
		setData();
	}
	
	
	public void setData(){
		tv_delivery_feedback_nickname.setText(nickname);
		tv_delivery_feedback_myduty.setText(myduty);
		tv_delivery_feedback_dutyname.setText(dutyname);
		tv_delivery_feedback_salary.setText(salary);
		tv_delivery_feedback_companyname.setText(companyname);
		tv_delivery_feedback_address.setText(address);
		tv_delivery_feedback_years.setText(years);
		tv_delivery_feedback_education.setText(education);
		// headpic is added to a fixed base address. The loader fetches the image in the background
		// and shows the placeholder until it arrives.
		imageLoader.displayImage("http://www.app.example/"+headpic, iv_delivery_feedback_pic, options);
		
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;
			
		case R.id.btn_next:  //下一步
			// Trimmed first, so a comment of only spaces counts as empty: the toast shows and the
			// screen stays open.
			String talk = edittext.getText().toString().trim();
			if (TextUtils.isEmpty(talk)) {
				Toast.makeText(this, "请填写评价信息", Toast.LENGTH_SHORT).show();
			} else {
				// The receiver gets the rating in isok and the trimmed text in talk. The activity
				// closes only after the broadcast is sent.
				Intent intent = new Intent();
				intent.setAction("com.dutyEvaluateSuccess");
				intent.putExtra("isok", isok);
				intent.putExtra("talk", talk);
				sendBroadcast(intent);// 发送广播
				finish();
			}
			break;

		// Radio clicks only record the choice; nothing is checked or sent until btn_next.
		case R.id.rb_auth1: 		isok = "1";
			break;

		case R.id.rb_auth2: 		isok = "2";
			break;

			
		}

	}
	
	
	/**
	 * The adapter reads this list directly, so the grid shows whatever it holds when the grid
	 * redraws; an empty list shows no cells.
	 */
	LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
	/**
	 * Serves one holder_release_pic cell per bitmap, with the position as id.
	 */
	public class GridAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused and only new ones are inflated, so each cell's scale type
			// and image must be set again below.
			if(convertView == null){
				convertView = View.inflate(MyApplyDutyEvaluateActivity.this, R.layout.holder_release_pic, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
			Bitmap bitmap = bitmaps.get(position);

			// Only the last cell is centred without scaling; the others are cropped to fill. For
			// example, with 3 bitmaps, position 2 uses CENTER and positions 0 and 1 use
			// CENTER_CROP.
			if (bitmaps.size() - 1 == position) { // 最后一张
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// A null entry leaves whatever image a recycled cell already showed.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}

			return convertView;
		}
	};
	
	
	/**
	 * Builds the global ImageLoader setup: decoded images at most 480x800 in memory, 3 worker
	 * threads, newest requests first (LIFO), a 4 MB memory cache, a disk cache of 50 MB or 100
	 * files, and 5 s connect / 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // 4 MB
				.memoryCacheSize(4 * 1024 * 1024) // 4 MB
				.discCacheSize(50 * 1024 * 1024) // 50 MB
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5 s), readTimeout(30 s)超时时间
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
