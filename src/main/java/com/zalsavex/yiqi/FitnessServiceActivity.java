/*
 * Collects an application for a gym protection service and shows the user's existing services.
 * Startup calls safeinfo, and its reply reaches handler case 2: errcode 0 fills lv_fitness with
 * current services, while errcode 100 opens the form, builds the month choices from num and chains
 * to getMyGZ, whose case 1 reply prefills name and phone. The form gets the gym from a
 * FitnessListActivity broadcast, the months from lv_years and up to three voucher photos from the
 * image picker; each photo is decoded, shrunk and rotated in a runnable passed to runOnSubThread,
 * then added through saveBitmap. sendMsg writes the photos to JPEG files and passes them with the
 * form fields to ReleaseManager. A share-success broadcast leads through shared (case 3) to a red
 * packet dialog, and opening that dialog calls getGift (case 4).
 */
package com.zalsavex.yiqi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.manager.ReleaseManager;
import com.zalsavex.yiqi.modul.my.FitnessServiceBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.GridViewUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.adapter.FitnessServiceAdapter;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.view.imagepicker.ImagePicker;
import com.view.imagepicker.bean.ImageItem;
import com.view.imagepicker.loader.GlideImageLoader;
import com.view.imagepicker.ui.ImageGridActivity;
import com.view.imagepicker.view.CropImageView;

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
 * Implements View.OnClickListener so one onClick switch serves every header and form control
 * registered in onCreate.
 */
public class FitnessServiceActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_fenx)
    private ImageView iv_fenx;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_fitness)
    private LinearLayout ll_fitness;
    @ViewInject(R.id.rl_fitness_fit)
    private RelativeLayout rl_fitness_fit;
    @ViewInject(R.id.tv_fitness_jsfname)
    private TextView tv_fitness_jsfname;
    @ViewInject(R.id.et_fitness)
    private EditText et_fitness;
    @ViewInject(R.id.tv_fitness_phone)
    private TextView tv_fitness_phone;
    @ViewInject(R.id.rl_fitness_years)
    private RelativeLayout rl_fitness_years;
    @ViewInject(R.id.tv_fitness_years)
    private TextView tv_fitness_years;
    /**
     * Shows the thumbnails held in bitmaps through GridAdapter, including the trailing add-photo
     * placeholder tile.
     */
    @ViewInject(R.id.mgv_pic_msg)
    private GridView myGridView;
    @ViewInject(R.id.iv_fitness_fuwu)
    private ImageView iv_fitness_fuwu;
    @ViewInject(R.id.tv_fitness_xieyi)
    private TextView tv_fitness_xieyi;
    @ViewInject(R.id.btn_next)
    private Button btn_next;

    @ViewInject(R.id.iv_fitness_question)
    private ImageView iv_fitness_question;
    /**
     * scrollView (the form), ll_fitness (the existing services) and lv_years (the month choices)
     * act as alternative panels; each screen change sets one VISIBLE and the others GONE.
     */
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.lv_fitness)
    private ListView lv_fitness;
    @ViewInject(R.id.lv_years)
    private ListView lv_years;
    /**
     * Shown only when the issafe extra is present and is not "1"; in that case no request is made
     * and both other panels are hidden.
     */
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;

    /**
     * Agreement checkbox state. It is flipped by tapping iv_fitness_fuwu, and btn_next refuses to
     * submit while it is false.
     */
    private boolean isOpen = false;

    /**
     * Request code that onActivityResult checks for a camera capture; on RESULT_OK the photo is
     * read from mFilePath.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;
    private ImagePicker imagePicker;
    /**
     * Placeholder "add photo" tile. It is kept as the last element of bitmaps, so bitmaps.size() -
     * 1 is always the number of real photos.
     */
    private Bitmap bitmap_bg;
    /**
     * Grid data; every photo is inserted before the placeholder. For example, with two photos the
     * list is [photo, photo, placeholder], size 3, and the counter reads "2/3".
     */
    LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
    /**
     * JPEG files written by SavePicInLocal during sendMsg, appended in order and handed to
     * ReleaseManager with the request parameters.
     */
    LinkedList<File> filesList = new LinkedList<File>();
    private GridAdapter myAdapter;
    private MyReceiver myReceiver;

    /**
     * Broadcast actions handled by MyReceiver: a gym chosen in the list screen, a request to
     * reload the service list, and a completed share.
     */
    private static final String ACTION_FITNESSLISTIDS = "com.fitnessListIds";
    private static final String ACTION_IMAGE = "com.image";
    private static final String ACTION_SHAREWECHATSUCCESS = "com.shareWeChatSuccess";
    /**
     * Photo counter, always written as bitmaps.size() - 1 followed by "/3".
     */
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    /**
     * Id of the chosen gym, set from the ACTION_FITNESSLISTIDS broadcast. While it is empty,
     * btn_next stops at the first check.
     */
    private String jsfid = "";
    private String realname = "";
    /**
     * Chosen coverage length as a 1-based count. Tapping the third row of lv_years stores "3".
     */
    private String months = "";
    private FitnessServiceAdapter serviceAdapter;
    private RedBagDialog redBagDialog;
    /**
     * redNum and title come from the case 3 reply and are kept so that the case 4 dialog can show
     * them after the gift request returns.
     */
    private String redNum;
    private String title;
    /**
     * Intent extra that decides startup. An empty value or "1" loads service info; any other value
     * shows ll_nodata instead.
     */
    private String issafe;
    /**
     * File path the camera-result branch decodes; it starts empty.
     */
    String mFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fitness_service);
        // Fills every @ViewInject field from the inflated layout. It has to run after
        // setContentView and before any of those fields is used below.
        ViewUtils.inject(this);
        // The receiver must exist before registerAppReceiver runs, because that method registers
        // the myReceiver field. The same receiver is registered once for each of the three
        // actions.
        myReceiver = new MyReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_FITNESSLISTIDS);
        registerAppReceiver(myIntentFilter);
        IntentFilter myIntentFilter1 = new IntentFilter();
        myIntentFilter1.addAction(ACTION_IMAGE);
        registerAppReceiver(myIntentFilter1);
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction(ACTION_SHAREWECHATSUCCESS);
        registerAppReceiver(myIntentFilter2);

        issafe = getIntent().getStringExtra("issafe");

        iv_back.setOnClickListener(this);

        rl_fitness_fit.setOnClickListener(this);
        rl_fitness_years.setOnClickListener(this);
        iv_fitness_fuwu.setOnClickListener(this);
        tv_fitness_xieyi.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_fitness_question.setOnClickListener(this);
        iv_fenx.setOnClickListener(this);

        myAdapter = new GridAdapter();
        myGridView.setAdapter(myAdapter);

        // Seeds the grid with the placeholder so the first cell invites adding a photo.
        bitmap_bg = BitmapFactory.decodeResource(getResources(), R.drawable.img_release_send_pic_default);
        bitmaps.add(bitmap_bg);

        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long arg3) {
                KeyBoard.hideSystemKeyBoard(FitnessServiceActivity.this, et_fitness);
                // The last cell is the placeholder, and tapping it opens the picker. The selection
                // limit is the space left out of three: with one photo, size is 2, so the limit is
                // 3 - 1 = 2.
                if (bitmaps.size() - 1 == position) {           //拍照 or 从相册添加图片
                    imagePicker.setSelectLimit(3 - (bitmaps.size() - 1));
                    Intent intent = new Intent(FitnessServiceActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, 100);

                } else {
                    // Any other cell asks before deleting. The positive button is labelled as
                    // cancel and only dismisses; the negative button performs the removal.
                    final TwoBtnDialog ad = new TwoBtnDialog(FitnessServiceActivity.this);
                    ad.setTitle("提示");
                    ad.setMessage("是否删除此张图片？");
                    ad.setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                    ad.setImagevisibility();
                    ad.setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            // position is always below the placeholder's index here, so the
                            // placeholder stays last and the counter stays correct after the
                            // removal.
                            bitmaps.remove(position);
                            // Recomputes the grid height for the new item count before the adapter
                            // redraws.
                            GridViewUtils.setListViewHeightBasedOnChildren(myGridView);
                            myAdapter.notifyDataSetChanged();
                            tv_num.setText(bitmaps.size() - 1 + "/3");
                        }
                    });

                }
            }
        });
        // Configures the shared picker singleton before the first tap can open it.
        getImagePicker();

        // The adapter starts with an empty list; rows appear when case 2 (errcode 100) or the
        // ll_set callback fills list.
        listAdapter = new MyAdapter();

        lv_years.setAdapter(listAdapter);

        lv_years.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are 0-based and months are 1-based, so row 0 means one month. The
                // label shown is the same list entry.
                months = position + 1 + "";
                tv_fitness_years.setText(list.get(position));
                scrollView.setVisibility(View.VISIBLE);
                lv_years.setVisibility(View.GONE);
                ll_fitness.setVisibility(View.GONE);
            }
        });

        serviceAdapter = new FitnessServiceAdapter(this, new ItemViewClick());
        lv_fitness.setAdapter(serviceAdapter);

        // A missing extra and "1" both load service info behind the loading dialog; the handler
        // dismisses that dialog later.
        if (TextUtils.isEmpty(issafe)) {
            LoadingManager.getManager().showLoadingDialog(this);
            safeinfo();
        } else {
            if (issafe.equals("1")) {
                LoadingManager.getManager().showLoadingDialog(this);
                safeinfo();
            } else {
                scrollView.setVisibility(View.GONE);
                ll_fitness.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * On API 33 and above, a receiver registered at runtime must declare whether it is exported.
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions use the plain
     * overload.
     */
    private void registerAppReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {

                // Back first closes the month list and returns to the form, resetting the title;
                // only from other panels does it finish the activity.
                if (lv_years.getVisibility() == View.VISIBLE) {
                    scrollView.setVisibility(View.VISIBLE);
                    lv_years.setVisibility(View.GONE);
                    ll_fitness.setVisibility(View.GONE);
                    tv_title.setText("余额保");
                } else {
                    finish();
                }
            }
            break;

            case R.id.btn_next: {
                // Checks run in a fixed order and only the first failure is shown: gym, name,
                // months, at least one photo (size 1 means only the placeholder), then agreement.
                realname = et_fitness.getText().toString().trim();
                if (TextUtils.isEmpty(jsfid)) {
                    Toast.makeText(this, "请选择健身房！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(realname)) {
                    Toast.makeText(this, "请填写真实姓名！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(months)) {
                    Toast.makeText(this, "请选择保障期限！", Toast.LENGTH_SHORT).show();
                } else if (bitmaps.size() == 1) {
                    Toast.makeText(this, "请选择消费凭证！", Toast.LENGTH_SHORT).show();
                } else if (!isOpen) {
                    Toast.makeText(this, "请选择同意竹迹信用平台余额保补偿办法！", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is shown before sendMsg; sendMsg itself does not dismiss
                    // it.
                    LoadingManager.getManager().showLoadingDialog(this);
                    sendMsg();
                }

            }
            break;

            case R.id.iv_fenx: {
                // Records share type "10" on the cached user before opening the share panel.
                CacheManager.instance().getUserBean().setShareTypes("10");
                showShare();
            }
            break;

            case R.id.rl_fitness_fit: {
                // Passes the current gym id to the list screen. The choice comes back as an
                // ACTION_FITNESSLISTIDS broadcast, not as an activity result.
                Intent intent = new Intent(this, FitnessListActivity.class);
                intent.putExtra("jsfid", jsfid);
                startActivity(intent);
            }
            break;

            case R.id.rl_fitness_years: {
                tv_title.setText("保障有效期");
                lv_years.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                ll_fitness.setVisibility(View.GONE);
            }
            break;

            case R.id.iv_fitness_question: {
                final ThreeBtnDialog ad = new ThreeBtnDialog(this);
                ad.setTitle("提示");
                ad.setMessage("竹迹健身补偿服务，是竹迹为用户担保的一种健身安心保障，且只针对入驻竹迹平台的健身会所。保障有效期整体上不超出竹迹开通特权的有效期(即12个月)，在此用户还可以依据自己实际与健身会所服务的有效期来选择自己所需要被保障的有效期。用户最长可选择12个月的保障服务，若用户最长保障有效期到达后还需此服务，则用户可继续购买竹迹特权服务开通。如果竹迹保障有效期内用户与健身会所服务的有效期先到达，则竹迹保障服务也会终止。");
                ad.setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
            }
            break;
            case R.id.iv_fitness_fuwu: {
                // Toggles the agreement flag and swaps the icon so that it reflects the new state.
                if (isOpen) {
                    isOpen = false;
                    iv_fitness_fuwu.setImageResource(R.drawable.jl_icon_right_pre);
                } else {
                    isOpen = true;
                    iv_fitness_fuwu.setImageResource(R.drawable.jl_icon_right);
                }
            }
            break;

            case R.id.tv_fitness_xieyi: {
                Intent intent = new Intent(this, ReadNameTopWebView.class);
                intent.putExtra("url", "http://www.fitapp.example/xieyi/danbao.html");
                intent.putExtra("title", "竹迹信用平台余额保补偿办法");
                startActivity(intent);
            }
            break;
        }
    }

    public void sendMsg() {
        // Copies the list on the calling thread, so the runnable works on a fixed snapshot even if
        // the grid changes while files are written.
        final LinkedList<Bitmap> pics = new LinkedList<Bitmap>(bitmaps);
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                if (pics != null) {
                    try {
                        // Drops the placeholder, which is always last. The catch absorbs the
                        // exception removeLast throws on an empty list.
                        pics.removeLast();
                    } catch (Exception e) {

                    }
                    for (int i = 0; i < pics.size(); i++) {
                        // Each photo becomes a JPEG file appended to filesList. A photo whose
                        // write fails is skipped, so the file count can be lower than the photo
                        // count.
                        SavePicInLocal(pics.get(i));
                    }
                }
                // The request carries the user code, gym id, real name and month count; the image
                // files travel separately as the first argument of relaseMsg.
                BaseRequestParams baseParams = new BaseRequestParams("applysafe", "yq_note.php");
                baseParams.addBodyParameter("code", cacheManager.getCode());
                baseParams.addBodyParameter("jsfid", jsfid);
                baseParams.addBodyParameter("realname", realname);
                baseParams.addBodyParameter("months", months);
                ReleaseManager.getManager().relaseMsg(filesList, baseParams);
            }
        });
    }

    /**
     * Sets up the picker for multi-select with a camera button. Cropping is off, so the focus size
     * and style apply only when crop is turned on.
     */
    public void getImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setSelectLimit(3);    //选中数量限制
        imagePicker.setMultiMode(true);   //是否多选
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setFocusWidth(1000);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1000);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setShowCamera(true);  //是否显示拍照按钮
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result branch handles only request 100 with non-null data. Each returned path
        // gets its own runnable, and saveBitmap appends photos in the order those runnables
        // finish, which may differ from the selection order.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Log.i("cdcdcd", images.size() + "");
                for (int i = 0; i < images.size(); i++) {
                    final String path = images.get(i).path;
                    try {
                        AppCommonUtil.runOnSubThread(new Runnable() {
                            FileInputStream fis;
                            private Bitmap bitmap;

                            @Override
                            public void run() {
                                try {
                                    fis = new FileInputStream(path);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Sizes of 0.8 or more, in the unit FileSizeUtils returns for type
                                // 3, decode with inSampleSize 2. That halves both sides: 4000x3000
                                // becomes 2000x1500, a quarter of the pixels.
                                Double imageSize = FileSizeUtils.getFileOrFilesSize(path, 3);
                                Log.i("rrr", "size-->" + imageSize);

                                if (imageSize >= 0.8) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    //isSampleSize是表示对图片的缩放程度，比如值为2图片的宽度和高度都变为以前的1/2
                                    options.inSampleSize = 2;
                                    bitmap = BitmapFactory.decodeFile(path, options);
                                } else {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    bitmap = BitmapFactory.decodeFile(path, options);
                                }
                                // An unreadable or non-image file decodes to null, and the
                                // runnable ends without adding anything.
                                if (bitmap == null) {
                                    return;
                                }
                                int size = getBitmapSize(bitmap);
                                Log.i("eee", "size-->" + size / 1024);
                                // Compresses when the decoded bitmap holds 150 KiB or more. A
                                // 1000x800 ARGB_8888 bitmap is 3,200,000 bytes, which is 3125 KiB,
                                // so it is compressed.
                                if (size / 1024 >= 150) {
                                    Log.i("eee", "执行压缩方法");
                                    Bitmap newbit = BitmapCompressUtil.comp(bitmap);
                                    try {
                                        ExifInterface exifInterface = new ExifInterface(path);
                                        // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
                                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                                        // Only ORIENTATION_ROTATE_90 changes the image, turning it
                                        // 90 degrees; every other EXIF value, including the -1
                                        // default, leaves it as decoded.
                                        switch (orientation) {
                                            case ExifInterface.ORIENTATION_NORMAL:// 正常

                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_180:

                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_270:

                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_90://旋转90度

                                                newbit = BitmapCompressUtil.adjustPhotoRotation(newbit, 90);
                                                break;
                                            case ExifInterface.ORIENTATION_UNDEFINED:// 未定义
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    saveBitmap(newbit);
                                } else {
                                    Log.i("eee", "执行没有压缩的方法");
                                    try {
                                        ExifInterface exifInterface = new ExifInterface(path);
                                        // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
                                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                                        switch (orientation) {
                                            case ExifInterface.ORIENTATION_NORMAL:// 正常

                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_180:

                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_270:

                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_90://旋转90度

                                                bitmap = BitmapCompressUtil.adjustPhotoRotation(bitmap, 90);
                                                break;
                                            case ExifInterface.ORIENTATION_UNDEFINED:// 未定义
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    saveBitmap(bitmap);
                                }
                                ;


                                try {
                                    // Only the runnable's reference is cleared. The bitmap itself
                                    // is not recycled, because in the uncompressed branch the same
                                    // object was just handed to saveBitmap for display.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap = null;
                                    }
                                    Log.i("tbt", "回收完毕");
                                } catch (Exception e) {
                                    Log.i("tbt", "回收出错--" + e.toString());
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            // A cancelled capture shows a toast and returns before super.onActivityResult.
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("ccc", "执行相机取消操作");
                ToastUtil.showToast(this, "取消操作");
                return;
            } else if (resultCode == Activity.RESULT_OK) {

                // A captured photo is always compressed, unlike picker images, and is added only
                // if compression yields a bitmap. A missing file is logged and the stream is
                // closed in finally.
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(mFilePath);
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            Bitmap newbit = BitmapCompressUtil.comp(bitmap);
                            try {
                                ExifInterface exifInterface = new ExifInterface(mFilePath);
                                // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
                                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_NORMAL:// 正常

                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:

                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:

                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90://旋转90度

                                        newbit = BitmapCompressUtil.adjustPhotoRotation(newbit, 90);
                                        break;
                                    case ExifInterface.ORIENTATION_UNDEFINED:// 未定义
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (newbit != null) saveBitmap(newbit);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fis != null) {
                                    fis.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the grid update through AppCommonUtil.runOnUiThread, because callers run inside
     * runOnSubThread runnables. The placeholder is removed, the photo appended and the placeholder
     * re-added, keeping it last: [p, bg] becomes [p, new, bg] and the counter shows "2/3".
     */
    public void saveBitmap(final Bitmap bitmap) {
        try {
            AppCommonUtil.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                bitmaps.removeLast();
                            } catch (Exception e) {

                            }
                            bitmaps.add(bitmap);
                            bitmaps.add(bitmap_bg);
                            // The grid height is recomputed before notifyDataSetChanged so that
                            // the new row is not clipped.
                            GridViewUtils.setListViewHeightBasedOnChildren(myGridView);
                            myAdapter.notifyDataSetChanged();
                            tv_num.setText(bitmaps.size() - 1 + "/3");

                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bitmap's pixel memory in bytes. From API 12 this is getByteCount; earlier
     * versions use bytes per row times height, e.g. 4000 × 800 = 3,200,000 for a 1000x800
     * ARGB_8888 image.
     */
    public int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {    //API 12
            return bitmap.getByteCount();
        }
        // 在低版本中用一行的字节x高度
        return bitmap.getRowBytes() * bitmap.getHeight();                //earlier version
    }

    /*
     * 保存图片到本地
     */
    private void SavePicInLocal(Bitmap bitmap) {

        FileOutputStream fos = null;

        BufferedOutputStream bos = null;

        ByteArrayOutputStream baos = null;

        try {
            // Makes sure the zhuji folder exists under external storage before the file is created
            // in it.
            isExist(Environment.getExternalStorageDirectory().getPath() + "/" + "zhuji");
            String filename = RadomUtil.getPicName("temp.png");
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "zhuji", filename);
            FileOutputStream out;
            out = new FileOutputStream(file);
            // Always written as JPEG at quality 100, whatever name RadomUtil returns.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The file is appended only after a successful write and close. Any exception is
            // logged, and the photo contributes no file.
            filesList.addLast(file);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {

            try {

                if (baos != null) {

                    baos.close();

                }

            }
            catch (Exception e) {

                e.printStackTrace();

            }

            try {

                if (bos != null) {
                    bos.close();
                }

            }
            catch (Exception e) {

                e.printStackTrace();

            }

            try {

                if (fos != null) {
                    fos.close();
                }

            }
            catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * mkdir creates only the last path element and its result is ignored, so a missing parent
     * leaves the folder absent and the later file write fails.
     */
    public static void isExist(String path) {
        //判断文件夹是否存在,如果不存在则创建文件夹
        File file = new File(path);

        if (!file.exists()) {

            file.mkdir();
        }
    }

    /**
     * Shows every entry of bitmaps, placeholder included, so the count is the number of photos
     * plus one.
     */
    public class GridAdapter extends BaseAdapter {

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
            if (convertView == null) {
                convertView = View.inflate(FitnessServiceActivity.this, R.layout.holder_release_pic, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
            Bitmap bitmap = bitmaps.get(position);
            // The placeholder is drawn centered at its own size; photos are center-cropped to fill
            // the cell.
            if (bitmaps.size() - 1 == position) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Position 3 exists only when three photos are present, and then it is the
            // placeholder, so its image is hidden once the grid is full.
            if (position == 3) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            return convertView;
        }
    }

    /**
     * Services parsed from case 2 replies. Entries accumulate across replies; the ACTION_IMAGE
     * broadcast clears the list before requesting again.
     */
    private List<FitnessServiceBean> serviceBeans = new ArrayList<FitnessServiceBean>();
    /**
     * Image path of the first service in the last successful reply; showShare appends it to the
     * share image URL.
     */
    private String jsfpic;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. The what values 1 to 4 come from getMyGZ, safeinfo, shared and getGift.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String load = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(load);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            JSONObject jsonObject_ = jsonObject.getJSONArray("errmsg").getJSONObject(0);
                            String money = jsonObject_.getString("money");
                            String companyname = jsonObject_.getString("companyname");
                            String dutyname = jsonObject_.getString("dutyname");
                            String industryname = jsonObject_.getString("industryname");
                        }
                        // When the cached user's getIsreal() is "1", the name field is filled from
                        // the stored username and locked. The phone is filled from the cache in
                        // every case where parsing got this far.
                        if (CacheManager.instance().getUserBean().getIsreal().equals("1")) {
                            et_fitness.setText(CacheManager.instance().getUserBean().getUsername());
                            et_fitness.setEnabled(false);
                            et_fitness.setClickable(false);
                        }
                        tv_fitness_phone.setText(CacheManager.instance().getUserBean().getMobile());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed outside the try, so the dialog closes even when the reply is not
                    // valid JSON. This is also where the errcode 100 path of case 2 ends its
                    // loading dialog.
                    LoadingManager.getManager().dismissLoadingDialog();
                }
                break;

                case 2: {

                    String load = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(load);
                        int errcode = jsonObject.getInt("errcode");
                        // num is read before errcode is checked, so a reply without it throws, is
                        // caught below and only dismisses the dialog.
                        num = jsonObject.getString("num");
                        if (errcode == 0) {
                            scrollView.setVisibility(View.GONE);
                            ll_fitness.setVisibility(View.VISIBLE);
                            JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String string = jsonArray.getJSONObject(i).toString();
                                // Each element is mapped to a bean with Gson; the first bean's
                                // jsfpic is kept for sharing.
                                FitnessServiceBean bean = new Gson().fromJson(string, FitnessServiceBean.class);
                                if (i == 0) {
                                    jsfpic = bean.jsfpic;
                                }
                                serviceBeans.add(bean);

                            }
                            serviceAdapter.notifyList(serviceBeans);
                            serviceAdapter.notifyDataSetChanged();
                            // The share icon appears if any service has status "1"; otherwise it
                            // keeps its layout visibility.
                            for (int i = 0; i < serviceBeans.size(); i++) {
                                if (serviceBeans.get(i).status.equals("1")) {
                                    iv_fenx.setVisibility(View.VISIBLE);
                                }
                            }
                            LoadingManager.getManager().dismissLoadingDialog();
                        } else if (errcode == 100) {
                            scrollView.setVisibility(View.VISIBLE);
                            ll_fitness.setVisibility(View.GONE);
                            // Builds labels 1 through num; num "12" gives twelve rows, "1个月" to
                            // "12个月". The loading dialog stays up until the getMyGZ reply (case 1)
                            // dismisses it.
                            for (int i = 0; i < (Integer.parseInt(num)); i++) {
                                int j = i + 1;
                                list.add(j + "个月");
                            }
                            listAdapter.notifyDataSetChanged();
                            getMyGZ();
                        } else {
                            LoadingManager.getManager().dismissLoadingDialog();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        LoadingManager.getManager().dismissLoadingDialog();
                    }


                }
                break;
                case 3: {
                    String load = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(load);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            try {
                                // Builds the red packet dialog from errmsg2. Any failure while
                                // reading its fields is swallowed, and then no dialog is prepared.
                                JSONObject errmsg_ = jsonObject.getJSONObject("errmsg2");
                                final String ids = errmsg_.getString("ids");
                                String logo = errmsg_.getString("logo");
                                String name = errmsg_.getString("name");
                                title = errmsg_.getString("title");
                                redNum = errmsg_.getString("num");
                                redBagDialog = new RedBagDialog(FitnessServiceActivity.this);
                                redBagDialog.setName(name);
                                redBagDialog.setTitle(title);
                                redBagDialog.setPic(logo);
                                redBagDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping starts the dialog animation and requests the
                                        // gift for the ids from this reply.
                                        redBagDialog.platAnim();
                                        getGift(ids);

                                    }
                                });

                            }
                            catch (Exception e) {

                            }
                        } else {
                            String errmsg = jsonObject.getString("errmsg");
                            Toast.makeText(FitnessServiceActivity.this, errmsg, Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                }
                break;
                case 4: {
                    String load = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(load);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // redBagDialog is always set by case 3 before this point, because
                            // getGift is only called from that dialog's click listener.
                            redBagDialog.dismiss();
                            final RemoveRedBagDialog removeRedBagDialog = new RemoveRedBagDialog(FitnessServiceActivity.this);
                            // Uses the amount and title saved from case 3. Tapping the body opens
                            // the red packet details, and the close control only dismisses.
                            removeRedBagDialog.setNum(redNum);
                            removeRedBagDialog.setText(title);
                            removeRedBagDialog.setoOnClicklistener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(FitnessServiceActivity.this, MyFitnessRedBagDetailActivity.class);
                                    startActivity(intent);
                                }
                            });
                            removeRedBagDialog.setOnCloseClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeRedBagDialog.dismiss();
                                }
                            });


                        } else {
                            String errmsg = jsonObject.getString("errmsg");
                            Toast.makeText(FitnessServiceActivity.this, errmsg, Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                }
                break;
            }
        }
    };

    /**
     * Callback given to FitnessServiceAdapter for buttons inside service rows.
     */
    class ItemViewClick implements ViewCallBack {

        @Override
        public void onBtnClick(View v, View rootview, Object obj, int position) {
            switch (v.getId()) {
                case R.id.ll_set: {
                    // Switches from the service list to the form and builds the month labels from
                    // num, the same way as case 2 errcode 100, then loads the user info.
                    scrollView.setVisibility(View.VISIBLE);
                    ll_fitness.setVisibility(View.GONE);
                    for (int i = 0; i < (Integer.parseInt(num)); i++) {
                        int j = i + 1;
                        list.add(j + "个月");
                    }
                    listAdapter.notifyDataSetChanged();
                    getMyGZ();
                }
                break;

                case R.id.tv_fitness_bz_xieyi: {
                    Intent intent = new Intent(FitnessServiceActivity.this, ReadNameTopWebView.class);
                    intent.putExtra("url", "http://www.fitapp.example/xieyi/danbao.html");
                    intent.putExtra("title", "竹迹信用平台余额保补偿办法");
                    startActivity(intent);
                }
                break;

            }
        }
    }

    /**
     * Maximum coverage months from the safeinfo reply, kept as a string and parsed when the month
     * list is built.
     */
    private String num;
    /**
     * Month labels for lv_years; row index plus one is the value stored in months.
     */
    private List<String> list = new ArrayList<String>();
    private MyAdapter listAdapter;

    /**
     * Loads user info with the cached user's code and posts the raw reply to the handler as what
     * 1.
     */
    private void getMyGZ() {

        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("getmygz", "yq_driver.php");
                baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("fitness", "公司信息---->" + load);
            }
        });
    }

    /**
     * Loads the user's service info and posts the raw reply as what 2; startup and the
     * ACTION_IMAGE broadcast both call it.
     */
    private void safeinfo() {

        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("safeinfo", "yq_note.php");
                baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 2;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("fitness", "余额保列表---->" + load);
            }
        });
    }

    /**
     * Opens the one-click share panel with SSO disabled. The image comes from jsfpic and the link
     * carries the user's code.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl("http://www.fitapp.example/" + jsfpic);
        oks.setUrl("http://www.fitapp.example/newhtml/paihang/jsb.php?code=" + CacheManager.instance().getUserBean().getCode());
        // text是分享文本
        oks.setText("有第三方保障的健身房更让我安放心。");
        oks.setTitle("我找的健身房像“树”一样扎根于泥土");
        oks.show(FitnessServiceActivity.this);
    }

    /**
     * Reports a completed share of the given type and posts the reply as what 3; MyReceiver calls
     * it with "8".
     */
    private void shared(final String type) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("shared", "yq_note.php");
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                baseRequestParams.addBodyParameter("types", type);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);

                Message message = new Message();
                message.what = 3;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("gym", "分享---->" + load);
            }
        });
    }

    /**
     * Claims the red packet identified by ids and posts the reply as what 4.
     */
    public void getGift(final String ids) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("getgift", "yq_note.php");
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("ids", ids);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);

                Message message = new Message();
                message.what = 4;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("redbag", "领取红包----" + load);
            }
        });
    }

    /**
     * Month list adapter with a view holder. Views lacking a tag are inflated afresh so that
     * getTag always yields a holder.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FitnessServiceActivity.this).inflate(R.layout.item_fitness_service, null);
                holder.TextView = convertView.findViewById(R.id.TextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String msg = list.get(position);
            holder.TextView.setText(msg);
            return convertView;
        }

        class ViewHolder {
            TextView TextView;
        }
    }

    /**
     * Receives the three registered actions. Runtime-registered receivers without a handler run on
     * the main thread, so views can be updated directly.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FITNESSLISTIDS.equals(action)) {
                // Stores the chosen gym id, which btn_next requires, and shows the gym's name on
                // the form.
                jsfid = intent.getStringExtra("ids");
                String name = intent.getStringExtra("name");
                Log.i("fitness", "jsfid---" + jsfid);
                tv_fitness_jsfname.setText(name);

            } else if (ACTION_IMAGE.equals(action)) {
                // Clears the accumulated services before reloading, so case 2 does not append
                // duplicates.
                serviceBeans.clear();
                safeinfo();
            } else if (ACTION_SHAREWECHATSUCCESS.equals(action)) {
                String stringExtra = intent.getStringExtra("type");
                // Only a share-success broadcast whose type extra is "1" reports the share.
                if (stringExtra.equals("1")) {
                    shared("8");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch keeps
            // onDestroy from failing in that case.
            if (myReceiver != null) unregisterReceiver(myReceiver);
        } catch (Exception e) {

        }
    }
}
