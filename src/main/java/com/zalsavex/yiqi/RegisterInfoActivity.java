/*
 * Collects a new user's second-step registration profile (avatar, name, sex, birthday, industry
 * and city) and submits it. Pickers fill the fields: a popup sets the birthday, and broadcasts
 * received by MyReceiver set industry and city. The image picker result is decoded, shrunk and
 * rotated on a background thread before saveBitmap stores it in bitmap1 on the UI thread.
 * Submitting follows a fixed chain: SavePicInLocal writes bitmap1 to a PNG in file1, sendPic1
 * uploads it and sets pic and fenxpic, regTwo posts the form off the main thread, and handler
 * applies the reply. tv_next stays disabled while that chain runs.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.ImageUploadManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Broadcast action whose intent carries the chosen industry id and label to MyReceiver;
     * ACTION_SELECTADDRESS below does the same for the city.
     */
    private static final String ACTION_DISCOVERYSEARCH4 = "com.discoverySearchSelect4";
    private static final String ACTION_SELECTADDRESS = "com.selectaddress";
    private MyReceiver myReceiver;
    private ImagePicker imagePicker;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.iv_register_info_pic)
    private CircleImageView iv_register_info_pic;
    @ViewInject(R.id.et_register_info_name)
    private EditText et_register_info_name;
    @ViewInject(R.id.tv_register_info_sex1)
    private TextView tv_register_info_sex1;
    @ViewInject(R.id.tv_register_info_sex2)
    private TextView tv_register_info_sex2;
    @ViewInject(R.id.tv_register_info_date)
    private TextView tv_register_info_date;
    @ViewInject(R.id.tv_register_info_industry)
    private TextView tv_register_info_industry;
    @ViewInject(R.id.tv_register_info_address)
    private TextView tv_register_info_address;
    /**
     * Sent as the sex parameter in regTwo; "1" is the default and belongs to
     * tv_register_info_sex1, "2" to tv_register_info_sex2.
     */
    private String sex = "1";
    /**
     * Avatar decoded and processed in onActivityResult; it stays null until a picked image
     * decodes, and tv_next refuses to submit while it is null.
     */
    private Bitmap bitmap1;
    /**
     * PNG written by SavePicInLocal and uploaded by sendPic1; both upload callbacks reset it to
     * null, so each retry writes a new file.
     */
    private File file1;
    DatePopupWindow window;
    /**
     * Form values filled by the pickers and onClick; pic is the uploaded file name sent as
     * headpic, and fenxpic is the server path plus that name, stored in the cached user after
     * success.
     */
    private String birthday,industry,city,pic,fenxpic,username;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views even though regTwo sends its message from a background job.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                // what 1 carries the raw reply string that regTwo got from LoginProtocol.load.
                case 1:
                    String json = (String) msg.obj;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        if(errcode==0)
                        {//注册成功
                            // errcode 0 means the server accepted the profile: the cached user
                            // gets step "0", the full avatar path and the name before MainActivity
                            // opens.
                            CacheManager.instance().getUserBean().setStep("0");
                            CacheManager.instance().getUserBean().setHeadpic(fenxpic);
                            CacheManager.instance().getUserBean().setUsername(username);
                            // Closes an existing MainActivity through its static reference; any
                            // exception, such as the reference being unset, is ignored so a fresh
                            // MainActivity still starts.
                            try {
                                MainActivity.mainActivityA.finish();
                            } catch (Exception e) {
                            }

                            Intent intent = new Intent(RegisterInfoActivity.this,MainActivity.class);
                            startActivity(intent);
                            RegisterInfoActivity.this.finish();
                        }else{
                            tv_next.setClickable(true);
                            tv_next.setEnabled(true);
                            String string = jsonObject.getString("errmsg");
                            Toast.makeText(RegisterInfoActivity.this,string,Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch, so the loading dialog closes on success, on a
                    // server error and on an unparsable reply alike.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_info);
        // Fills the @ViewInject fields; it has to run after setContentView and before any of those
        // views is used below.
        ViewUtils.inject(this);
        // One receiver is registered under two filters, one per action; onDestroy unregisters it
        // once.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DISCOVERYSEARCH4);
        registerReceiver(myReceiver,filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ACTION_SELECTADDRESS);
        registerReceiver(myReceiver,filter2);

        et_register_info_name.setHintTextColor(Color.parseColor("#666666"));
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_register_info_pic.setOnClickListener(this);
        tv_register_info_sex1.setOnClickListener(this);
        tv_register_info_sex2.setOnClickListener(this);
        tv_register_info_date.setOnClickListener(this);
        tv_register_info_industry.setOnClickListener(this);
        tv_register_info_address.setOnClickListener(this);

        getImagePicker();
    }
    @Override
    public void onClick(View v)
    {
        //隐藏键盘
        KeyBoard.hideSystemKeyBoard(this, et_register_info_name);
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // Checks run in the order avatar, name, birthday, industry, city; the first
                // missing value shows its toast and nothing is sent. sex always holds a value, so
                // it is not checked.
                username = et_register_info_name.getText().toString().trim();
                if(bitmap1==null)
                {
                    Toast.makeText(this,"请上传头像！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(username))
                {
                    Toast.makeText(this,"请填写用户名！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(birthday))
                {
                    Toast.makeText(this,"请选择出生日期！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(industry))
                {
                    Toast.makeText(this,"请选择从事行业！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(city))
                {
                    Toast.makeText(this,"请选择居住地！",Toast.LENGTH_SHORT).show();
                    return;
                }
                LoadingManager.getManager().showLoadingDialog(this);
                // Disabled to block double submission; it is re-enabled only by a failed write, an
                // upload failure, an unreadable upload response or a server error.
                tv_next.setClickable(false);
                tv_next.setEnabled(false);
                // Starts the submit chain on the UI thread: writing the PNG, then the upload, then
                // the registration request.
                SavePicInLocal(bitmap1);
                break;
            case R.id.iv_register_info_pic:
                // Request code 100 is the only one onActivityResult accepts for picked images.
                Intent intent3 = new Intent(this,ImageGridActivity.class);
                startActivityForResult(intent3,100);
                break;
            case R.id.tv_register_info_sex1:
                sex="1";
                // The chosen option gets the solid background and white text, the other the
                // outline and grey text, so only one looks selected at a time.
                tv_register_info_sex1.setBackgroundResource(R.drawable.shape_green_solid_90);
                tv_register_info_sex2.setBackgroundResource(R.drawable.shape_828282_line_soild_90);
                tv_register_info_sex1.setTextColor(Color.WHITE);
                tv_register_info_sex2.setTextColor(Color.parseColor("#828282"));
                break;
            case R.id.tv_register_info_sex2:
                sex="2";
                tv_register_info_sex2.setBackgroundResource(R.drawable.shape_green_solid_90);
                tv_register_info_sex1.setBackgroundResource(R.drawable.shape_828282_line_soild_90);
                tv_register_info_sex2.setTextColor(Color.WHITE);
                tv_register_info_sex1.setTextColor(Color.parseColor("#828282"));
                break;
            case R.id.tv_register_info_date:
                // A new popup is built on each click; the date string it reports is stored
                // unchanged and later sent as birthday.
                window = new DatePopupWindow(RegisterInfoActivity.this, "选择出生日期", new DatePopupWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String date) {
                        birthday = date;
                        tv_register_info_date.setText(birthday);
                    }
                });
                window.showWindow(tv_register_info_date);
                break;
            case R.id.tv_register_info_industry:
                // The chosen industry comes back as an ACTION_DISCOVERYSEARCH4 broadcast to
                // MyReceiver, not as an activity result.
                Intent intent = new Intent(this,DiscoverySearchSelectActivity.class);
                intent.putExtra("type","6");
                intent.putExtra("gotoStr","4");
                startActivity(intent);
                break;
            case R.id.tv_register_info_address:
                LoadingManager.getManager().showLoadingDialog(this);
                // types "8" is the value MyReceiver checks before taking the city from an
                // ACTION_SELECTADDRESS broadcast.
                Intent intent2 = new Intent(this, AddressSelectActivity.class);
                intent2.putExtra("types", "8");
                startActivity(intent2);
                break;
        }
    }
    /**
     * Configures the ImagePicker instance before any pick: one image at a time, cropping on with a
     * 1000 by 1000 pixel rectangle, and a camera button. Called from onCreate.
     */
    public void getImagePicker()
    {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setMultiMode(false);              //单选模式
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setFocusWidth(1000);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1000);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        imagePicker.setShowCamera(true);                  //显示拍照按钮
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The picker reports a selection with RESULT_CODE_ITEMS. RESULT_CANCELED shows a toast and
        // returns without calling super; every other result reaches super.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS)
        {
            if (data != null && requestCode == 100)
            {
                // The picker is limited to one selection, but each item in the list still gets its
                // own background job; every job ends by posting to the UI thread, so with several
                // items the last post decides bitmap1.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (int i=0;i<images.size();i++)
                {
                    // Captured as final so the background Runnable can read it.
                    final String path = images.get(i).path;
                    try
                    {
                        AppCommonUtil.runOnSubThread(new Runnable()
                        {
                            FileInputStream fis;
                            private Bitmap bitmap;
                            @Override
                            public void run()
                            {
                                /**
                                 * 从本地读取图片让它显示不让它发生异常
                                 */
                                try {
                                    fis = new FileInputStream(path);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }

                            	/*首次判断获得文件的大小*/
                                Double imageSize = FileSizeUtils.getFileOrFilesSize(path,FileSizeUtils.SIZETYPE_MB);
                                Log.i("rrr","size-->"+imageSize);
                                if (imageSize>=0.8)
                                {
                                    //按1/2采样加载位图(将图片加载到内存中)
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = 2;
                                    bitmap = BitmapFactory.decodeFile(path, options);
                                }else
                                {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    bitmap = BitmapFactory.decodeFile(path, options);
                                }
                                // A file that cannot be decoded yields null and ends the job
                                // quietly; bitmap1 and the avatar view keep their previous values.
                                if (bitmap == null)
                                {
                                    return;
                                }

                                /*第二次判断获得压缩之后的字节大小*/
                                int size = getBitmapSize(bitmap);
                                Log.i("eee","size-->"+size/1024);

                                if ((size/1024)>=150)
                                {
                                    Log.i("eee","执行压缩方法");
                                    // On this branch the compressed copy, not the decoded bitmap,
                                    // is what gets rotated and handed to saveBitmap.
                                    Bitmap temp = BitmapCompressUtil.comp(bitmap);
                                    try
                                    {
                                        /**
                                         * 修改图片的方向
                                         */
                                        int orientation = -1;
                                        String pathPhoto = path;

                                        try {
                                            // getAttributeInt returns the default -1 when the tag
                                            // is absent; only ORIENTATION_ROTATE_90 turns the
                                            // image 90 degrees, and other values leave it as
                                            // decoded. An unreadable EXIF block is caught, and the
                                            // image is saved unrotated.
                                            ExifInterface oldexif = new ExifInterface(pathPhoto);
                                            //获取图片的属性信息
                                            orientation = oldexif.getAttributeInt(ExifInterface.TAG_ORIENTATION,-1);
                                            //设置想要的属性方向
                                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                                temp = BitmapCompressUtil.adjustPhotoRotation(temp, 90);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // saveBitmap moves the result to the UI thread; this
                                    // background job never touches views itself.
                                    saveBitmap(temp);
                                }else
                                {
                                    Log.i("eee","执行没有压缩的方法");
                                    try
                                    {
                                        /**
                                         * 修改图片的方向
                                         */
                                        int orientation = -1;
                                        String pathPhoto = path;

                                        try {
                                            // Same EXIF rule as the compressed branch, applied to
                                            // the uncompressed bitmap.
                                            ExifInterface oldexif = new ExifInterface(pathPhoto);
                                            //获取图片的属性信息
                                            orientation = oldexif.getAttributeInt(ExifInterface.TAG_ORIENTATION,-1);

                                            //设置想要的属性方向
                                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                                bitmap = BitmapCompressUtil.adjustPhotoRotation(bitmap, 90);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    saveBitmap(bitmap);
                                }

                                /**
                                 * 将bitmap置为空
                                 */
                                try
                                {
                                    // Drops only this Runnable's reference without calling
                                    // recycle(), so the bitmap passed to saveBitmap stays usable
                                    // in bitmap1 and the avatar view.
                                    if (bitmap!=null && !bitmap.isRecycled())
                                    {
                                        bitmap=null;
                                    }
                                }catch (Exception e)
                                {

                                }
                            }
                        });
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                Toast.makeText(RegisterInfoActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            }

        }else if(resultCode==RESULT_CANCELED)
        {
            Toast.makeText(this,"取消",Toast.LENGTH_LONG).show();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存位图并显示在ui上
     */
    public void saveBitmap(Bitmap bitmap)
    {
        // Nothing is written to disk here: the bitmap is assigned to bitmap1, which unlocks
        // submission, and is shown in the avatar view. The work is posted to the UI thread because
        // callers run on the picker's background job.
        try
        {
            final Bitmap finalBitmap = bitmap;
            AppCommonUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    bitmap1 = bitmap;
                    /**
                     * 显示在ui上
                     */
                    iv_register_info_pic.setImageBitmap(finalBitmap);
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 计算图片所占内存
     *
     * @param bitmap
     * @return
     */
    public int getBitmapSize(Bitmap bitmap)
    {
        //API 12 开始  >>高版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            // getByteCount exists from API 12 on; both branches give row bytes times height. For
            // example, a 1000 by 1000 ARGB_8888 bitmap has 4000-byte rows, so 4000 times 1000 is
            // 4,000,000.
            return bitmap.getByteCount();
        }
        // 在低版本中用一行的字节x高度
        return bitmap.getRowBytes() * bitmap.getHeight();//earlier version
    }

    /**
     * 保存图片到本地
     */
    private void SavePicInLocal(Bitmap bitmap1)
    {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ByteArrayOutputStream baos = null;
        try
        {
            // Makes sure the zhuji folder exists on external storage before a file inside it is
            // opened.
            isExist(Environment.getExternalStorageDirectory().getPath()+"/zhuji");
            // The name comes from RadomUtil.getPicName with "temp.png"; file1 keeps the File so
            // sendPic1 can upload it.
            String picName1 = RadomUtil.getPicName("temp.png");
            file1 = new File(Environment.getExternalStorageDirectory().getPath()+"/zhuji", picName1);
            FileOutputStream out1 = new FileOutputStream(file1);
            // PNG is lossless, so the quality argument 100 has no effect; the avatar is written at
            // its full decoded size.
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out1);
            out1.flush();
            out1.close();
        } catch (Exception e)
        {
            // Any failure, such as the folder not existing, undoes the submit state: the button is
            // back on, the dialog is closed, a toast is shown, and no upload starts.
            e.printStackTrace();
            tv_next.setClickable(true);
            tv_next.setEnabled(true);
            LoadingManager.getManager().dismissLoadingDialog();
            Toast.makeText(this,"头像保存失败！请稍后再试！",Toast.LENGTH_SHORT).show();
            return;
        } finally
        {
            if (baos != null)
            {
                try
                {
                    baos.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (bos != null)
            {
                try
                {
                    bos.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the write did not throw; a failed write returns from the catch above.
        sendPic1();
    }
    /**
     *判断路径是否存在
     */
    public static void isExist(String path){
        File file = new File(path);
        //判断文件是否存在,如果不存在就新建一个
        if(!file.exists()){
            // mkdir creates only the last path level, and its result is ignored; if it fails, the
            // FileOutputStream in SavePicInLocal throws and the catch there reports it.
            file.mkdir();
        }
    }
    /**
     * 上传头像图片1
     */
    public void sendPic1()
    {
        Log.i("trt", "执行上传图片1");
        // Uploads a one-element list holding file1; the callbacks below run when the upload ends
        // and either continue or unwind the submit chain.
        ImageUploadManager imgloader = ImageUploadManager.getManager();
        ArrayList<File>list = new ArrayList<>();
        list.add(file1);
        // picname1 is derived from file1's name and passed to uploadPic as its last argument; on
        // success it is reused as pic and as the tail of fenxpic.
        final String picname1 = RadomUtil.getPicName(file1.getName());
        imgloader.uploadPic(list, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Cleared in both callbacks; a retry from tv_next goes through SavePicInLocal,
                // which assigns a new file first.
                file1=null;
                String json = responseInfo.result;
                try
                {
                    Log.i("trt", "上传图片1成功");
                    JSONObject jsonObject = new JSONObject(json);
                    // fenxpic joins the server's "fileparth" value and picname1 exactly as given,
                    // with no separator added; a missing key throws, and the catch re-enables
                    // tv_next.
                    String smallpic = jsonObject.getString("fileparth");
                    fenxpic = smallpic+picname1;
                    pic = picname1;
                    // This is the only call to regTwo, so registration starts only after a
                    // successful upload and pic is set when regTwo reads it.
                    regTwo();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    tv_next.setClickable(true);
                    tv_next.setEnabled(true);
                    LoadingManager.getManager().dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                file1=null;
                System.out.println("error==>"+error);
                System.out.println("msg==>"+msg);
                // An upload failure re-enables tv_next and closes the dialog, but shows no message
                // to the user.
                tv_next.setClickable(true);
                tv_next.setEnabled(true);
                LoadingManager.getManager().dismissLoadingDialog();
            }
        }, picname1);
    }
    public void regTwo()
    {
        // loginProtocol.load blocks on this background job; its reply reaches the main thread as
        // message what 1 through handler.
        AppCommonUtil.runOnSubThread(new Runnable()
        {
            @Override
            public void run()
            {
                BaseRequestParams baseRequestParams = new BaseRequestParams("regtwo","user.php");
                // code comes from CacheManager; the other fields are the values checked in onClick
                // plus sex and the uploaded pic name.
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("username",username);
                baseRequestParams.addBodyParameter("headpic",pic);
                baseRequestParams.addBodyParameter("industry",industry);
                baseRequestParams.addBodyParameter("sex",sex);
                baseRequestParams.addBodyParameter("birthday",birthday);
                baseRequestParams.addBodyParameter("city",city);

                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what=1;
                message.obj=load;
                handler.sendMessage(message);
                Log.i("wish", "注册资料----" + load);
            }
        });
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Unregisters the receiver that onCreate registered under two filters; any exception,
            // such as it already being unregistered, is ignored.
            if (myReceiver != null)
            {
                unregisterReceiver(myReceiver);
            }
        } catch (Exception e)
        {
        }
    }
    /*
    * 接收广播
    * */
    class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context con, Intent intent)
        {
            // Runs on the main thread, so setting the TextViews here is allowed.
            String action = intent.getAction();
            if (ACTION_DISCOVERYSEARCH4.equals(action))
            {
                // industry keeps the id sent as "ids", while the label shown is "typename".
                industry = intent.getStringExtra("ids");
                String typename = intent.getStringExtra("typename");
                tv_register_info_industry.setText(typename);
            }else if(ACTION_SELECTADDRESS.equals(action))
            {
                String types = intent.getStringExtra("types");
                // Only types "8", the value onClick sends to AddressSelectActivity, sets city;
                // other address broadcasts are ignored.
                if(types.equals("8"))
                {
                    String locProvince = intent.getStringExtra("typename");
                    city = intent.getStringExtra("ids");
                    tv_register_info_address.setText(locProvince);
                }
            }
        }

    }
}
