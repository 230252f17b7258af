/*
 * Lets the user submit a scored record for the task named by the "tid" extra, with an optional
 * text and photos taken from the gallery or the camera. getDatils fetches the task detail on a
 * worker thread and posts the raw JSON to the handler, which shows the title and fills labelBeans
 * for the tag layout. Picked photos are decoded and compressed off the UI thread, then saveBitmap
 * puts them at the front of bitmaps, whose last entry is a placeholder tile. Sending writes each
 * non-placeholder bitmap to a file in filesList and passes the files and form fields to
 * ReleaseManager. The outcome comes back as a "com.image" broadcast, which MyReceiver turns into
 * either a retry or a success broadcast followed by finish.
 */
package com.zalsavex.yiqi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.manager.ReleaseManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryLabelBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the back arrow and the send label share the onClick switch
 * below; both listeners are set in onCreate after injection.
 */
public class HomeSalaryRecordReleaseActivity extends BaseActivity implements View.OnClickListener{
    // 请求相册
    private static final int REQUEST_CODE_PICK_IMAGE = 520;
    // 请求相机
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;
    /**
     * A new window is built on every showWindow call and stored here, so headitemsOnClick can
     * dismiss the instance that is currently showing.
     */
    private SelectPicPopupWindow menuWindow; // 自定义弹出框
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.ll_content)
    LinearLayout llContent;
    @ViewInject(R.id.mgv_pic_msg)
    private GridView myGridView;
    private GridAdapter myAdapter;
    /**
     * Grid data: chosen photos come first, newest at index 0 through addFirst, and the placeholder
     * added in initView stays as the last element. The adapter and the send loop both depend on
     * the last slot being the placeholder.
     */
    LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
    /**
     * Filled by SavePicInLocal during send, one JPEG file per uploaded bitmap, and handed whole to
     * ReleaseManager.relaseMsg.
     */
    LinkedList<File> filesList = new LinkedList<File>();
    @ViewInject(R.id.tv_snd_msg)
    private TextView tv_snd_msg;
    @ViewInject(R.id.et_txt_msg)
    private EditText etTxtMsg;
    @ViewInject(R.id.seekbar)
    private SeekBar seekbar;

    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    /**
     * Task id read from the launching intent; it is sent as taskid in the detail request and as
     * tid in the save and leader requests.
     */
    private String tid;
    private HomeSalaryDetailBean detailBean;
    /**
     * The same list object is given to tagAdapter in onCreate, so the handler appends to it and
     * calls notifyDataChanged instead of building a new list.
     */
    private List<HomeSalaryLabelBean> labelBeans = new ArrayList<HomeSalaryLabelBean>();
    private TagAdapter<HomeSalaryLabelBean> tagAdapter;
    private MyReceiver myReceiver;
    @ViewInject(R.id.tv_home_detail_title)
    private TextView tv_home_detail_title;
    @ViewInject(R.id.id_flowlayout)
    private TagFlowLayout id_flowlayout;

    /**
     * Built while the activity is constructed on the main thread, so worker threads post replies
     * here and the views are changed on that thread. what 1 carries the TASKDETAIL reply from
     * getDatils and what 2 the LEADERS reply from inLeaders; both payloads are the raw response
     * string.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // errmsg is read as an object before errcode is checked; if it is missing
                        // or not an object, getJSONObject throws JSONException and the reply is
                        // only logged.
                        JSONObject errmsg = jsonObject.getJSONObject("errmsg");
                        if (errcode == 0) {
                            // errmsg.a is read as an array whose first element is the task detail;
                            // its title fills the header.
                            String detailJson = errmsg.getJSONArray("a").get(0).toString();
                            Gson gson = new Gson();
                            detailBean = gson.fromJson(detailJson, HomeSalaryDetailBean.class);
                            tv_home_detail_title.setText(detailBean.title);
                            // Each element of errmsg.b becomes one label bean appended to
                            // labelBeans, and notifyDataChanged then redraws the flow layout from
                            // that list.
                            JSONArray array = errmsg.getJSONArray("b");
                            for (int i = 0; i <array.length() ; i++) {
                                String labelJson = array.get(i).toString();
                                Gson gson1 = new Gson();
                                HomeSalaryLabelBean labelBean = gson1.fromJson(labelJson, HomeSalaryLabelBean.class);
                                labelBeans.add(labelBean);
                            }
                            tagAdapter.notifyDataChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject1 = new JSONObject(json1);
                        int errcode = jsonObject1.getInt("errcode");
                        // The returned object is not used; a missing or non-object errmsg throws
                        // here and skips the success branch.
                        jsonObject1.getJSONObject("errmsg");
                        if (errcode == 0){
                            // On errcode 0 this sends the same com.Achievements action as
                            // MyReceiver, but without the score2 extra, and then closes the
                            // screen.
                            Intent intent2 = new Intent();
                            intent2.setAction("com.Achievements");
                            sendBroadcast(intent2);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both the success path and a JSON failure, so the loading dialog
                    // closes whatever the reply held.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    } ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_salary_record_release);
        // Fills the @ViewInject fields; each view field is null until this runs, so every listener
        // setup below has to follow it.
        ViewUtils.inject(this);
        // The receiver listens for com.image, which carries the upload outcome, and stays
        // registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.image");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);
        // getStringExtra returns null when the caller set no "tid" extra.
        tid = getIntent().getStringExtra("tid");
        iv_back.setOnClickListener(this);
        tv_snd_msg.setOnClickListener(this);
        initView();

        // tv_number mirrors the bar's progress as text; onClick reads the score from this label,
        // not from the SeekBar, so an untouched bar sends the check the string "0".
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_number.setText(progress+"");
            }
        });
        // Each label is drawn as white typename text on the shape_btn_home background; the adapter
        // reads labelBeans itself, so entries appended later by the handler show up after
        // notifyDataChanged.
        tagAdapter = new TagAdapter<HomeSalaryLabelBean>(labelBeans) {
            @Override
            public View getView(FlowLayout parent, int position, HomeSalaryLabelBean o) {
                View contentView = LayoutInflater.from(
                        HomeSalaryRecordReleaseActivity.this).inflate(
                        R.layout.item_salary_detail, id_flowlayout, false);
                TextView tv_salary_text = (TextView) contentView
                        .findViewById(R.id.tv_salary_text);
                LinearLayout ll_salary_content = (LinearLayout) contentView
                        .findViewById(R.id.ll_salary_content);

                tv_salary_text.setText(o.typename);
                tv_salary_text.setTextColor(Color.parseColor("#ffffff"));
                ll_salary_content.setBackgroundResource(R.drawable.shape_btn_home);
                return contentView;
            }
        };
        //设置TagAdapter
        id_flowlayout.setAdapter(tagAdapter);
        // tagAdapter and the flow layout are wired before getDatils starts, so the handler's
        // notifyDataChanged has an adapter to call when the reply arrives.
        seekbar.setProgress(0);
        getDatils(tid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; broadcasts sent after this point no longer
        // reach MyReceiver.
        unregisterReceiver(myReceiver);
    }
    /**
     * Sets up the photo grid with its adapter, the placeholder tile and the tap handler.
     */
    private void initView() {
        // 给gridview添加adapter
        myAdapter = new GridAdapter();
        myGridView.setAdapter(myAdapter);
        // The placeholder tile is added here before any photo, and saveBitmap adds photos with
        // addFirst, so this bitmap remains the last element.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_release_send_pic_default);
        bitmaps.add(bmp);
        // 给gridview中数据项中的自动布局设置点击事件
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 隐藏键盘
                KeyBoard.hideSystemKeyBoard(HomeSalaryRecordReleaseActivity.this, etTxtMsg);
                showWindow();
            }
        });
    }
    /**
     * item适配器
     */
    public class GridAdapter extends BaseAdapter {
        /**
         * getCount follows bitmaps.size(), so after addFirst a call to notifyDataSetChanged is
         * enough to redraw the grid with the new photo.
         */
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
            // A recycled view is reused when given, so the scale type and image are set on every
            // call to overwrite what the previous item left there.
            if (null == convertView) {
                convertView = View.inflate(HomeSalaryRecordReleaseActivity.this, R.layout.holder_release_pic, null);
            }
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            Bitmap bmp = bitmaps.get(position);
            // The last position is the placeholder and is centred without scaling; photos are
            // cropped to fill the cell.
            if (bitmaps.size() - 1 == position) {
                iv_pic.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // A null bitmap leaves whatever image the recycled view showed before.
            if (null != bmp) {
                iv_pic.setImageBitmap(bmp);
            }
            return convertView;
        }
    }
    /**
     * 图片获取 资源选择
     */
    public void showWindow() {
        // headitemsOnClick receives the taps on the three buttons; the window is anchored at the
        // bottom centre of llContent.
        menuWindow = new SelectPicPopupWindow(this, headitemsOnClick, "从相册选择", "拍照", "取消", null);
        menuWindow.showAtLocation(llContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Dismisses the popup first, then routes btn_one to the gallery and btn_two to the camera; any
     * other id only closes the window.
     */
    private View.OnClickListener headitemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one:
                    getImageFromAlbum();
                    break;
                case R.id.btn_two:
                    getImageFromCamera();
                    break;
                default:
                    break;
            }
        }
    };
    /* 从相册中获取图片 */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }
    /**
     * Path the camera is told to write to; it is set before the camera starts and read back by the
     * worker in onActivityResult, which takes the image from this file and not from the result
     * intent.
     */
    String mFilePath = "";
    /* 从相机中获取图片 */
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Every capture targets the same photo.png in the external storage root, so a new shot
            // overwrites the previous file.
            mFilePath = Environment.getExternalStorageDirectory().getPath() + "/photo.png";
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri uri = Uri.fromFile(new File(mFilePath));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            // Without mounted external storage the capture path cannot be written, so the camera
            // is not launched.
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Turns a gallery or camera result into a compressed bitmap on a worker thread and hands it to
     * saveBitmap; cancelled results show a toast and return before super is called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Uri uri;
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A gallery result with no intent or no Uri counts as cancelled.
            if (null == data) {
                ToastUtil.showToast(HomeSalaryRecordReleaseActivity.this, "取消操作");
                return;
            }
            uri = data.getData();
            if (null == uri) {
                Log.i("hahaha", "uri---" + uri);
                ToastUtil.showToast(HomeSalaryRecordReleaseActivity.this, "取消操作");
                return;
            }
            try {
                // Reading and compressing the image run off the UI thread; saveBitmap then moves
                // the result back to the UI thread to change the grid.
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap1 = BitmapCompressUtil.getBitmapFromUri(HomeSalaryRecordReleaseActivity.this, uri);
                        Bitmap bitmap2 = BitmapCompressUtil.comp(bitmap1);
                        saveBitmap(bitmap2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            // A camera cancel returns at once; RESULT_OK decodes the file at mFilePath.
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("ccc", "执行相机取消操作");
                ToastUtil.showToast(HomeSalaryRecordReleaseActivity.this, "取消操作");
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(mFilePath);
                            Bitmap bitmap3 = BitmapFactory.decodeStream(fis);
                            Bitmap bitmap4 = BitmapCompressUtil.comp(bitmap3);
                            try {
                                ExifInterface exifInterface = new ExifInterface(mFilePath);
                                // Only ORIENTATION_ROTATE_90 is corrected, by rotating 90 degrees;
                                // other orientations, or -1 when the tag is absent, leave the
                                // bitmap as decoded, and an EXIF read failure keeps the unrotated
                                // bitmap.
                                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                    bitmap4 = BitmapCompressUtil.adjustPhotoRotation(bitmap4, 90);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A null result after compression is dropped, so the grid does not
                            // change.
                            if (null != bitmap4) {
                                saveBitmap(bitmap4);
                            }
                        } catch (FileNotFoundException fe) {
                            fe.printStackTrace();
                        } finally {
                            if (null != fis) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // For any other request code a cancel shows a toast and returns; other result codes go
            // on to super.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from the worker threads above; the insert and notifyDataSetChanged are done inside
     * the Runnable given to AppCommonUtil.runOnUiThread, and addFirst keeps the placeholder at the
     * end.
     */
    public void saveBitmap(final Bitmap bitmap) {
        try {
            AppCommonUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bitmaps.addFirst(bitmap);
                    myAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the screen; send checks the score, locks the button and starts the upload on a
     * worker thread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.tv_snd_msg:
                // The score is the tv_number text set by the seek bar listener; "0" means no
                // rating was picked and the send stops here.
                final String score = tv_number.getText().toString().trim();
                if(score.equals("0")){
                    // Builds a ThreeBtnDialog with a title, a message and one button that
                    // dismisses it; the method returns right after, without sending.
                    final ThreeBtnDialog dialog = new ThreeBtnDialog(this);
                    dialog.setTitle("提示");
                    dialog.setMessage("请为自己评分！");
                    dialog.setNegativeButton("知道了",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                LoadingManager.getManager().showLoadingDialog(this);
                // Send is disabled so another tap cannot start a second upload; only MyReceiver
                // turns it back on, on errcode "100".
                tv_snd_msg.setClickable(false);
                tv_snd_msg.setEnabled(false);
                LoadingManager.getManager().showLoadingDialog(this);
                // File writing and the upload request run on a worker thread; the outcome arrives
                // later through the com.image broadcast, not here.
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop stops before the last index, the placeholder: with two photos
                        // bitmaps has size 3, i runs 0 and 1, and two files are appended to
                        // filesList.
                        if (bitmaps != null) {
                            // 末尾的默认添加图片不上传
                            for (int i = 0; i < bitmaps.size() - 1; i++) {
                                SavePicInLocal(bitmaps.get(i));
                            }
                        }
                        String msg = etTxtMsg.getEditableText().toString().trim();
                        // SAVETASK fields: code and qycode from the cache, tid for the task, score
                        // as the label text, leader fixed at "1", and content as the trimmed text,
                        // an empty string when blank.
                        BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SAVETASK);
                        baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                        baseRequestParams.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
                        baseRequestParams.addBodyParameter("tid", tid);
                        baseRequestParams.addBodyParameter("score", score);
                        baseRequestParams.addBodyParameter("leader", "1");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "";
                        }
                        baseRequestParams.addBodyParameter("content", msg);
                        // ReleaseManager receives the files written above together with the form;
                        // setResult(101) is set right after this call, before the com.image
                        // broadcast reports the outcome.
                        ReleaseManager.getManager().relaseMsg(filesList, baseRequestParams);
                        setResult(101);

                    }
                });
                break;
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the external storage root under a name from
     * RadomUtil.getPicName, and appends the file to filesList only after the write succeeds; on
     * any exception the stack trace is printed and filesList is unchanged.
     */
    private void SavePicInLocal(Bitmap bitmap1) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ByteArrayOutputStream baos = null;
        try {
            String name = RadomUtil.getPicName("temp.jpg");
            File file = new File(Environment.getExternalStorageDirectory(), name);
            fos = new FileOutputStream(file);
            // Quality 100 gives JPEG's highest setting; the bitmap was already reduced by
            // BitmapCompressUtil.comp when it was picked.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            filesList.addLast(file);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After a successful write fos was already closed above, and closing a closed
            // FileOutputStream has no effect, so this matters only when an exception left it open.
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same action string registered in onCreate; MyReceiver ignores any other action.
     */
    private static final String ACTION_IMAGE = "com.image";
    /**
     * Reads the upload result from the string extra "errcode". "100" means failure: the loading
     * dialog closes, send is enabled again and a toast is shown. Any other value counts as
     * success: the score is broadcast with com.Achievements as "score2", the dialog closes and the
     * screen finishes.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_IMAGE.equals(action)) {
                String errcode = intent.getExtras().getString("errcode");
                if (errcode.equals("100")) {
                    LoadingManager.getManager().dismissLoadingDialog();
                    tv_snd_msg.setClickable(true);
                    tv_snd_msg.setEnabled(true);
                    Toast.makeText(HomeSalaryRecordReleaseActivity.this, "发送失败，请稍后再试！", Toast.LENGTH_LONG).show();
                } else {
                    // tv_number still holds the value that was sent, for example "7" if the bar
                    // was left at 7, so score2 matches the submitted score.
                    String score = tv_number.getText().toString().trim();
                    Log.i("rerer", "执行炫耀");
                    Intent intent2 = new Intent();
                    intent2.setAction("com.Achievements");
                    intent2.putExtra("score2", score);
                    sendBroadcast(intent2);
                    LoadingManager.getManager().dismissLoadingDialog();
                    finish();
                }
            }
        }
    }

    /**
     * Sends a LEADERS request with the given leader value for this task on a worker thread and
     * posts the raw reply to the handler as what 2, which broadcasts com.Achievements and finishes
     * on errcode 0.
     */
    private void inLeaders(final String leader) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.LEADERS);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                baseRequestParams.addBodyParameter("tid", tid);
                baseRequestParams.addBodyParameter("leader", leader);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message1 = new Message();
                message1.what = 2;
                message1.obj = load;
                handler.sendMessage(message1);
            }
        });
    }
    //获取详情
    private void getDatils(final String id) {
        // Runs the TASKDETAIL request for id on a worker thread and posts the raw reply to the
        // handler as what 1, where it fills the title and the labels.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.TASKDETAIL);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                baseRequestParams.addBodyParameter("taskid", id);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message1 = new Message();
                message1.what = 1;
                message1.obj = load;
                handler.sendMessage(message1);
                Log.i("333","load---->"+load);
            }
        });
    }
}
