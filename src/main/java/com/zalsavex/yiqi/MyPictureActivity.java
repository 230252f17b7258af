/*
 * Shows the user's albums in a grid, the posts inside one chosen album in a list, and a panel for
 * renaming or deleting that album, moving between them by toggling the visibility of four layout
 * panels. Each server call (create album, list albums, open album, delete photos, edit album) is
 * handed as a Runnable to AppCommonUtil.runOnSubThread, builds a BaseRequestParams for user.php,
 * loads it through LoginProtocol and posts the raw response to handler with a what code from 0 to
 * 5. The handler parses the errcode/errmsg JSON, fills pictureBeans or photosContentBeans, swaps
 * adapters and panels, and shows a toast. pictureSelet, the index of the opened album in
 * pictureBeans, must be set by a grid tap before any album-specific request is made. myList keeps
 * one selection flag per entry of photosContentBeans; it drives management mode (delF) and the
 * photo delete request.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.CustomDate;
import com.zalsavex.yiqi.bean.PhotosContentBean;
import com.zalsavex.yiqi.bean.PictureBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CalendarSelectPicPopupWindow;
import com.zalsavex.yiqi.view.NoScrollGridView;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.MainGVAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The visible panel is the screen state: tab_piture is the album grid, tab_photos the opened
 * album, tab_picture_edit the rename/delete form, and tab_one is checked alongside the grid. The
 * back key, the back icon and the right icon all branch on which panel is visible, so any new
 * panel has to be added to each of those checks.
 */
public class MyPictureActivity extends BaseActivity implements View.OnClickListener {
    private static final int DLG_EXIT = 0;//dialog
    @ViewInject(R.id.gv_picture)
    private GridView gv_picture;
    @ViewInject(R.id.rclv_picture)
    private RecyclerView rclv_picture;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.btn_del)
    private Button btn_del;
    @ViewInject(R.id.edt_picname)
    private EditText edt_picname;
    @ViewInject(R.id.btn_pic_del)
    private Button btn_pic_del;
    /**
     * The four panels below are switched so that one is VISIBLE and the other three are GONE; the
     * handler cases and the click handlers always set all four together.
     */
    @ViewInject(R.id.tab_photos)
    private RelativeLayout tab_photos;
    @ViewInject(R.id.tab_one)
    private RelativeLayout tab_one;
    @ViewInject(R.id.tab_piture)
    private LinearLayout tab_piture;
    @ViewInject(R.id.tab_picture_edit)
    private RelativeLayout tab_picture_edit;
    /**
     * A new HomeAdapter is built and set whenever the photo list or the selection mode changes,
     * rather than notifying the existing one, so every row is bound again against the current delF
     * and myList.
     */
    private HomeAdapter homeAdapter;
    /**
     * Stays null until the first what-2 response arrives; code that reads its size, such as the
     * back handlers, only runs once the photos panel is showing, and the management menu item
     * checks for null explicitly.
     */
    private List<PhotosContentBean> photosContentBeans;
    /**
     * True only in management mode, which is entered from the popup menu's second item; while
     * true, rows show a selection mark and btn_del asks to delete the marked photos.
     */
    private boolean delF = false;
    /**
     * Parallel to photosContentBeans: entry i is a map whose "isDelSign" value is the string
     * "true" or "false" for the photo at index i. The delete dialog and onBindViewHolder rely on
     * the two lists lining up index by index.
     */
    private List<HashMap<String, Object>> myList = new ArrayList<HashMap<String, Object>>();//判断选中状态
    /**
     * Replaced with a new list on every what-1 response, so an index kept in pictureSelet refers
     * to the list that was loaded most recently.
     */
    private List<PictureBean> pictureBeans;
    private MainGVAdapter mainGVAdapter;
    /**
     * Set from the tapped grid position; the delete-success reload, the rename, the album delete,
     * the date filter and onActivityResult all read pictureBeans.get(pictureSelet), so an album
     * has to be opened before any of them runs.
     */
    private int pictureSelet = -1;//默认选中状态
    private SelectPicPopupWindow menuWindow;//popupwindow
    /**
     * Only written in onCreate when the launch intent carries typeRes equal to "home"; the handler
     * reads the intent directly rather than this field.
     */
    private String typeRes;//主页发布
    private String pictureName;//新建相册名称
    private String photostitle;//相册名称
    /**
     * Holds the dialog whose confirm button was pressed most recently; what 3 dismisses it when
     * the delete response arrives.
     */
    private DialogInterface mdialog;
    private PopMenu popMenu;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs there and can touch views. Codes: 0 create album, 1 album list, 2 photos
     * of an album (arg1 is the album index), 3 delete photos, 4 rename album, 5 delete album.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://新建

                    // Each response is a JSON object with an int errcode, where 0 means success,
                    // and a string errmsg that holds either a message or, for list calls, a JSON
                    // array encoded as text.
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // The progress dialog is dismissed before the branch, so it closes on
                        // success and on failure alike.
                        progressDialog.dismiss();
                        if (errcode == 0) {
                            // On success the server text is replaced by the new album name
                            // followed by a fixed suffix, and the album list is queried again so
                            // the new album appears in the grid.
                            errmsg = pictureName + "创建成功";
                            //刷新图集数据
                            getPicture();
                        } else {
                            // When the screen was opened from home no album list has been loaded
                            // yet, because onCreate skipped getPicture, so even a failed create
                            // still triggers the first query.
                            if (getIntent().hasExtra("typeRes") && "home".equals(getIntent().getStringExtra("typeRes"))) {
                                getPicture();
                            }
                        }
                        // One toast for both outcomes, showing either the success text built above
                        // or the server's errmsg.
                        Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
                        toast.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1://查寻图集
                    // A fresh list is created before parsing, so an error response or a JSON
                    // failure leaves pictureBeans empty instead of holding stale albums.
                    pictureBeans = new ArrayList<>();
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json1);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        progressDialog.dismiss();
                        // The grid panel is made visible before errcode is checked, so a failed
                        // query still shows the grid, empty.
                        tab_picture_edit.setVisibility(View.GONE);
                        tab_one.setVisibility(View.GONE);
                        tab_photos.setVisibility(View.GONE);
                        tab_piture.setVisibility(View.VISIBLE);
                        if (errcode == 0) {
                            // On success errmsg is itself a JSON array string; each element is
                            // turned back into text and parsed into a PictureBean with Gson.
                            JSONArray jsonArray = new JSONArray(errmsg);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String aString = jsonArray.get(i).toString();
                                PictureBean pictureBean = new Gson().fromJson(aString, PictureBean.class);
                                pictureBeans.add(pictureBean);
                            }

                        } else {
                            Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
                            toast.show();
                        }
                        //设置数据
                        mainGVAdapter.refreshList(pictureBeans);
                        mainGVAdapter.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://进入我的图集
                    // As in case 1, the list is rebuilt from scratch, so a failed load shows no
                    // photos.
                    photosContentBeans = new ArrayList<>();
                    String json2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json2);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        progressDialog.dismiss();

                        if (errcode == 0) {
                            JSONArray jsonArray = new JSONArray(errmsg);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String aString = jsonArray.get(i).toString();
                                PhotosContentBean photosContentBean = new Gson().fromJson(aString, PhotosContentBean.class);
                                photosContentBeans.add(photosContentBean);
                            }
                            // A new myList with one "false" entry per photo is built whenever
                            // photos arrive; for example 3 photos give 3 unmarked maps, which
                            // resets any earlier selection and keeps the indexes aligned with
                            // photosContentBeans.
                            if (photosContentBeans.size() > 0) {
                                myList = new ArrayList<HashMap<String, Object>>();
                                for (int i = 0; i < photosContentBeans.size(); i++) {

                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("isDelSign", "false");
                                    myList.add(map);
                                }
                                //设置数据
                                homeAdapter = new HomeAdapter();
                                rclv_picture.setAdapter(homeAdapter);
                            }

                        } else {
                            Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
                            toast.show();
                        }
                        // Setting the adapter again here, outside the size check, also covers an
                        // empty or failed load so the list shows the new contents.
                        homeAdapter = new HomeAdapter();
                        rclv_picture.setAdapter(homeAdapter);
                        // arg1 carries the album index that was captured when the request was
                        // sent, so the title matches the album that was asked for even if
                        // pictureSelet changes in the meantime.
                        photostitle = pictureBeans.get(msg.arg1).name;
                        tab_picture_edit.setVisibility(View.GONE);
                        tab_one.setVisibility(View.GONE);
                        tab_piture.setVisibility(View.GONE);
                        tab_photos.setVisibility(View.VISIBLE);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 3://删除图片
                    // mdialog is the delete confirmation dialog recorded when its confirm button
                    // was pressed.
                    mdialog.dismiss();
                    String json3 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json3);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");

                        if (errcode == 0) {
                            // After a successful delete the current album is loaded again; that
                            // what-2 response resets myList, rebinds the rows and dismisses the
                            // progress dialog, which is why this branch leaves it open.
                            AppCommonUtil.runOnSubThread(new Runnable() {

                                @Override
                                public void run() {
                                    //进入图集
                                    BaseRequestParams requestParams = new BaseRequestParams("mypic", "user.php");
                                    // This reload sends an extra client field that the other mypic
                                    // requests do not send.
                                    requestParams.addBodyParameter("client", "123654");
                                    requestParams.addBodyParameter("code", cacheManager.getCode());
                                    // pictureSelet is read when the Runnable runs, not when it is
                                    // queued.
                                    requestParams.addBodyParameter("picsid", pictureBeans.get(pictureSelet).ids);

                                    LoginProtocol protocol = new LoginProtocol();
                                    String result = protocol.load(requestParams);

                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.arg1 = pictureSelet;
                                    msg.obj = result;
                                    handler.sendMessage(msg);

                                    System.out.println("==>" + result);
                                }
                            });
                        } else {
                            // Only the failure path closes the progress dialog here, since on
                            // success the follow-up what-2 response closes it.
                            progressDialog.dismiss();
                            Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
                            toast.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Whatever errcode says, the edit panel closes, the photos panel returns and the
                // server's errmsg is shown; pictureBeans is not reloaded in this case.
                case 4://编辑相册名称

                    String json4 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json4);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        progressDialog.dismiss();
                        tab_picture_edit.setVisibility(View.GONE);
                        tab_one.setVisibility(View.GONE);
                        tab_piture.setVisibility(View.GONE);
                        tab_photos.setVisibility(View.VISIBLE);
                        Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
                        toast.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // On success getPicture is called, and its what-1 response closes the progress
                // dialog and switches to the grid panel, so only the failure branch dismisses it
                // here.
                case 5://删除相册

                    String json5 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json5);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {

                            //刷新图集数据
                            getPicture();
                            // A fixed success text is shown instead of the server's errmsg.
                            Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast("相册删除成功", "#000000", "#ffffff");
                            toast.show();
                        } else {
                            progressDialog.dismiss();
                            Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
                            toast.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * 标题栏点击事件
     */
    private View.OnClickListener mypicturecallbackOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    // Grid visible: leave the screen. Photos visible: first leave management mode
                    // if it is on, otherwise go back to the grid and reload. Edit panel visible:
                    // return to the photos panel.
                    if (tab_one.getVisibility() == View.VISIBLE || tab_piture.getVisibility() == View.VISIBLE) {
                        finish();
                    } else if (tab_photos.getVisibility() == View.VISIBLE) {
                        // Leaving management mode rebuilds the adapter so the selection marks
                        // disappear, and hides btn_del; a second back press then returns to the
                        // grid.
                        if (delF) {
                            delF = false;
                            if (photosContentBeans.size() > 0) {
                                homeAdapter = new HomeAdapter();
                                rclv_picture.setAdapter(homeAdapter);
                            }
                            btn_del.setVisibility(View.GONE);
                        } else {
                            tab_picture_edit.setVisibility(View.GONE);
                            tab_one.setVisibility(View.GONE);
                            tab_photos.setVisibility(View.GONE);
                            tab_piture.setVisibility(View.VISIBLE);
                            //查询图集
                            getPicture();
                        }
                    } else if (tab_picture_edit.getVisibility() == View.VISIBLE) {
                        tab_picture_edit.setVisibility(View.GONE);
                        tab_one.setVisibility(View.GONE);
                        tab_piture.setVisibility(View.GONE);
                        tab_photos.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.txt_sub:
                    // The action is picked by the current label of txt_sub: one label opens the
                    // create-album dialog, one marks every photo, and one saves the edited album
                    // name.
                    if ("创建相册".equals(txt_sub.getText().toString())) {
                        //自定义dialog
                        CustomDialog.Builder builder = new CustomDialog.Builder(MyPictureActivity.this);
                        builder.setMessage("请为此相册输入名称");
                        builder.setTitle("新建图集");
                        builder.setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mdialog = dialog;
                                        // The name is read from the builder's EditText when
                                        // confirm is tapped and trimmed; a blank name shows a
                                        // toast and leaves the dialog open so the user can type
                                        // again.
                                        pictureName = builder.editText.getText().toString().trim();
                                        if (pictureName != null && !"".equals(pictureName)) {
                                            //创建图集
                                            creatPicture(pictureName);
                                            dialog.dismiss();

                                        } else {
                                            Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast("请输入相册名称", "#000000", "#ffffff");
                                            toast.show();
                                        }

                                    }
                                });
                        builder.setOffImg(new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // one_btn_edt is the CustomDialog layout with a single button and a text
                        // field, which is the field read through builder.editText above.
                        builder.create(CustomDialog.one_btn_edt).show();
                    } else if ("全选".equals(txt_sub.getText().toString())) {
                        // Select-all replaces myList with all "true" entries, one per photo, and
                        // rebuilds the adapter so every mark is drawn as selected.
                        if (photosContentBeans.size() > 0) {
                            myList = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < photosContentBeans.size(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("isDelSign", "true");
                                myList.add(map);
                            }
                            homeAdapter = new HomeAdapter();
                            rclv_picture.setAdapter(homeAdapter);
                        }
                    } else if ("保存".equals(txt_sub.getText().toString())) {
                        //保存相册名称
                        String pname = edt_picname.getText().toString();
                        photostitle = pname;
                        EditPicture("2", pictureBeans.get(pictureSelet).ids, pname, 4);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The order matters: the content view must be set before ViewUtils.inject, and injection must
     * happen before any field is used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mypicture);
        ViewUtils.inject(this);
        titleview = findViewById(R.id.title_mypicture);
        // Photos are listed vertically with a divider decoration between rows.
        rclv_picture.setLayoutManager(new LinearLayoutManager(this));
        rclv_picture.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_pic_del.setOnClickListener(this);
        // Must run before getPicture, because the what-1 handler calls mainGVAdapter.refreshList
        // and would find it null otherwise.
        setListener();//设置点击事件
        //判断是否从首页某个栏目进入
        if (getIntent().hasExtra("typeRes") && "home".equals(getIntent().getStringExtra("typeRes"))) {
            typeRes = getIntent().getStringExtra("typeRes");
            //自定义dialog
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请为此相册输入名称");
            builder.setTitle("新建图集");
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mdialog = dialog;
                            pictureName = builder.editText.getText().toString().trim();
                            if (pictureName != null && !"".equals(pictureName)) {
                                //创建图集
                                creatPicture(pictureName);
                                dialog.dismiss();

                            } else {
                                Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast("请输入相册名称", "#000000", "#ffffff");
                                toast.show();
                            }

                        }
                    });
            builder.setOffImg(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create(CustomDialog.one_btn_edt).show();

        } else {
            //查询图集
            getPicture();
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mainGVAdapter = new MainGVAdapter(this);
        gv_picture.setAdapter(mainGVAdapter);
        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the Runnable is queued, because the worker reads
                // pictureSelet when it builds the request.
                pictureSelet = position;
                AppCommonUtil.runOnSubThread(new Runnable() {

                    @Override
                    public void run() {
                        //进入图集
                        BaseRequestParams requestParams = new BaseRequestParams("mypic", "user.php");
                        // Sends the session code from cacheManager and the tapped album's ids; the
                        // reply comes back as what 2 with arg1 set to that album's index.
                        requestParams.addBodyParameter("code", cacheManager.getCode());
                        requestParams.addBodyParameter("picsid", pictureBeans.get(pictureSelet).ids);

                        LoginProtocol protocol = new LoginProtocol();
                        String result = protocol.load(requestParams);

                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = pictureSelet;
                        msg.obj = result;
                        handler.sendMessage(msg);

                        System.out.println("==>" + result);
                    }
                });
            }
        });

    }

    /**
     * 创建图集
     *
     * @param pName
     */
    public void creatPicture(final String pName) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                //创建图集
                BaseRequestParams requestParams = new BaseRequestParams("addpics", "user.php");
                requestParams.addBodyParameter("code", cacheManager.getCode());
                requestParams.addBodyParameter("name", pName);
                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(requestParams);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);

                System.out.println("==>" + result);
            }
        });
    }

    /**
     * 查询图集
     */
    public void getPicture() {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                //查询图集
                BaseRequestParams requestParams = new BaseRequestParams("mypics", "user.php");
                requestParams.addBodyParameter("code", cacheManager.getCode());
                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(requestParams);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);

                System.out.println("==>" + result);
            }
        });
    }

    /**
     * 删除图片
     *
     * @param pid   图片id
     * @param pname 图片名称
     */
    public void delPicture(final String pid, final String pname) {
        // pid and pname are the "|"-joined id and pic strings built in the delete dialog. The
        // result is posted as what 3.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                //删除图片
                BaseRequestParams requestParams = new BaseRequestParams("delpics", "user.php");
                requestParams.addBodyParameter("code", cacheManager.getCode());
                requestParams.addBodyParameter("pid", pid);
                requestParams.addBodyParameter("pname", pname);

                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(requestParams);

                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);

                System.out.println("==>" + result);
            }
        });
    }

    /**
     * 编辑相册（type 1 删除相册，2 修改名称）
     */
    public void EditPicture(final String type, final String pid, final String pname, final int msgWhat) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams requestParams = new BaseRequestParams("editpics", "user.php");
                requestParams.addBodyParameter("code", cacheManager.getCode());
                requestParams.addBodyParameter("type", type);
                requestParams.addBodyParameter("pid", pid);
                requestParams.addBodyParameter("name", pname);
                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(requestParams);

                Message msg = new Message();
                msg.what = msgWhat;
                msg.obj = result;

                handler.sendMessage(msg);
                System.out.println("==>" + result);
            }
        });
    }

    /**
     * Binds one row per entry of photosContentBeans, each with a thumbnail grid, the text, a
     * formatted time and, in management mode, a selection mark whose state comes from myList.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        public HomeAdapter() {
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but attachToRoot false, since
            // RecyclerView attaches rows itself.
            return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext())
                    .inflate(R.layout.item_my_photos_gridview, parent,
                            false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final PhotosContentBean photosContentBean = photosContentBeans.get(position);
            ImageView item_select = holder.item_select;
            // In management mode the mark reflects myList at this position; the size check skips
            // drawing a mark when myList has fewer entries than photosContentBeans.
            if (delF) {//选择
                holder.item_select.setVisibility(View.VISIBLE);
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (myList.size() > position) {
                    if (myList.get(position).get("isDelSign").equals("false")) {
                        holder.item_select.setBackgroundResource(R.drawable.unselect_round);
                    } else {
                        holder.item_select.setBackgroundResource(R.drawable.select_round);
                    }
                }
                holder.recy_item.setClickable(true);
                // Tapping the row flips the flag in myList and swaps the drawable directly,
                // without rebinding. delF is checked again at tap time, so taps do nothing once
                // the mode is off.
                holder.recy_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (delF) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            if (myList.size() > position) {
                                if (myList.get(position).get("isDelSign").equals("false")) {
                                    holder.item_select.setBackgroundResource(R.drawable.select_round);
                                    myList.get(position).put("isDelSign", "true");
                                } else {
                                    holder.item_select.setBackgroundResource(R.drawable.unselect_round);
                                    myList.get(position).put("isDelSign", "false");
                                }
                            }

                        }

                    }
                });
            } else {
                // Outside management mode the mark is hidden and made non-clickable.
                holder.item_select.setVisibility(View.GONE);
                holder.item_select.setClickable(false);
            }

            String imgPath = photosContentBean.pic;
            String[] strs = null;

            // pic holds one path or several joined by "|". For example "a.jpg|b.jpg" splits into
            // ["a.jpg","b.jpg"], while "a.jpg" becomes a one-element array. A null or empty value
            // leaves strs null, which hides the thumbnail grid below.
            if (imgPath != null && imgPath.contains("|")) {
                strs = imgPath.split("[|]");
                imgPath = strs[0];
            } else {
                if (imgPath == null || "".equals(imgPath)) {

                } else {
                    //只有单张图片
                    strs = new String[]{imgPath};
                }
            }
            if (strs != null && strs.length != 0) {
                holder.gvIcon.setVisibility(View.VISIBLE);
                // A new GVAdapter is created on each bind, carrying this row's paths and its text
                // for the image viewer.
                GVAdapter adapter = new GVAdapter(MyPictureActivity.this, strs, photosContentBean.content);
                holder.gvIcon.setAdapter(adapter);
            } else {
                holder.gvIcon.setVisibility(View.GONE);
            }

            holder.tvContent.setText(photosContentBean.content);
            // addtime is turned into a string before being handed to DateUtil.TimeStamp2Date, with
            // null passed for the second argument.
            String stime = DateUtil.TimeStamp2Date(String.valueOf(photosContentBean.addtime), null);
            holder.tvTime.setText(stime);
        }

        @Override
        public int getItemCount() {
            return photosContentBeans.size();
        }


        /**
         * Thumbnail adapter for one row: one cell per path in strs, each loaded with
         * xUtilsImageLoader, and a tap opens the full-size viewer on that image.
         */
        class GVAdapter extends BaseAdapter {

            private Context context;
            private String[] strs;
            private xUtilsImageLoader loader;
            private String strContent;

            public GVAdapter(Context context, String[] strs, String strContent) {
                this.context = context;
                this.strs = strs;
                this.strContent = strContent;
                loader = new xUtilsImageLoader(context, R.drawable.picture_default, R.drawable.picture_default);

            }

            @Override
            public int getCount() {
                // strs can be null here, which yields zero cells.
                return strs == null ? 0 : strs.length;
            }

            @Override
            public Object getItem(int position) {
                return strs[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    // Views are reused through a ViewHolder kept in the view tag, so the inflate
                    // and findViewById only happen for new cells.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_my_photos, null);
                    holder = new ViewHolder();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.photo);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //请求网络图片
                holder.imageView.setTag(strs[position]);
                loader.display(holder.imageView, strs[position]);
                // The tap builds the full list of URLs by putting a fixed host prefix in front of
                // every path in this row, then opens the viewer at the tapped cell; with strs
                // ["a.jpg","b.jpg"] and a tap on the second cell, two URLs are passed with index
                // 1.
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i = 0; i < strs.length; i++) {
                            urls.add("http://www.picture-host.example/" + strs[i]);
                        }

                        imageBrower(position, urls, strContent);
                    }
                });
                return convertView;
            }

            private class ViewHolder {
                ImageView imageView;
            }
        }

        /**
         * Looks up the row's views once per holder so binding does not search the tree again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            NoScrollGridView gvIcon;
            TextView tvContent;
            TextView tvTime;
            ImageView item_select;
            LinearLayout recy_item;

            public MyViewHolder(View view) {
                super(view);
                gvIcon = (NoScrollGridView) view.findViewById(R.id.gv_photos);
                tvContent = (TextView) view.findViewById(R.id.tv_content);
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                item_select = (ImageView) view.findViewById(R.id.item_select);
                recy_item = (LinearLayout) view.findViewById(R.id.recy_item);
            }
        }
    }


    /**
     * Starts ImagePagerActivity with the URL list, the start index and the caption under the
     * extras image_urls, image_index and txt_instruct.
     */
    protected void imageBrower(int position, ArrayList<String> urls2, String intro) {
        Intent intent = new Intent(MyPictureActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", intro);
        startActivity(intent);
    }

    /**
     * Handles the hardware back key: from the photos panel it returns to the grid and reloads the
     * albums, from the edit panel it returns to the photos panel, and in both cases it consumes
     * the event. In any other state the default behaviour runs, which leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (tab_photos.getVisibility() == View.VISIBLE) {
                tab_picture_edit.setVisibility(View.GONE);
                tab_one.setVisibility(View.GONE);
                tab_photos.setVisibility(View.GONE);
                tab_piture.setVisibility(View.VISIBLE);
                //查询图集
                getPicture();
                return true;
            } else if (tab_picture_edit.getVisibility() == View.VISIBLE) {
                tab_picture_edit.setVisibility(View.GONE);
                tab_one.setVisibility(View.GONE);
                tab_piture.setVisibility(View.GONE);
                tab_photos.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives clicks from iv_back, iv_right, btn_del and btn_pic_del, which are registered in
     * onCreate, and also has a case for iv_right2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Same three-way back logic as the title bar's left button: leave the screen from the
            // grid, step out of management mode or back to the grid from the photos panel, and
            // return to the photos panel from the edit panel.
            case R.id.iv_back:
                if (tab_one.getVisibility() == View.VISIBLE || tab_piture.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (tab_photos.getVisibility() == View.VISIBLE) {
                    if (delF) {
                        delF = false;
                        if (photosContentBeans.size() > 0) {
                            homeAdapter = new HomeAdapter();
                            rclv_picture.setAdapter(homeAdapter);
                        }
                        btn_del.setVisibility(View.GONE);
                    } else {
                        tab_picture_edit.setVisibility(View.GONE);
                        tab_one.setVisibility(View.GONE);
                        tab_photos.setVisibility(View.GONE);
                        tab_piture.setVisibility(View.VISIBLE);
                        //查询图集
                        getPicture();
                    }
                } else if (tab_picture_edit.getVisibility() == View.VISIBLE) {
                    tab_picture_edit.setVisibility(View.GONE);
                    tab_one.setVisibility(View.GONE);
                    tab_piture.setVisibility(View.GONE);
                    tab_photos.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_right:

                // On the grid the right icon opens the create-album dialog; on any other panel it
                // opens the popup menu for the opened album.
                if (tab_one.getVisibility() == View.VISIBLE || tab_piture.getVisibility() == View.VISIBLE) {
                    //自定义dialog
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("请为此相册输入名称");
                    builder.setTitle("新建图集");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mdialog = dialog;
                                    pictureName = builder.editText.getText().toString().trim();
                                    if (pictureName != null && !"".equals(pictureName)) {
                                        //创建图集
                                        creatPicture(pictureName);
                                        dialog.dismiss();

                                    } else {
                                        Toast toast = new ToastView(MyPictureActivity.this, inflater).creatToast("请输入相册名称", "#000000", "#ffffff");
                                        toast.show();
                                    }

                                }
                            });
                    builder.setOffImg(new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create(CustomDialog.one_btn_edt).show();
                } else {
                    // The menu items are added in the order publish, manage, edit, and
                    // popmenuItemClickListener branches on that position, so reordering them
                    // changes what each item does.
                    popMenu = new PopMenu(this, popmenuItemClickListener);
                    List<HashMap<String, Object>> hashMaps = new ArrayList<HashMap<String, Object>>();
                    HashMap<String, Object> publishItem = new HashMap<String, Object>();
                    publishItem.put("text", "发布图片");
                    publishItem.put("img", R.drawable.camera_picture);
                    hashMaps.add(publishItem);

                    HashMap<String, Object> manageItem = new HashMap<String, Object>();
                    manageItem.put("text", "管理图片");
                    manageItem.put("img", R.drawable.manage_picture);
                    hashMaps.add(manageItem);

                    HashMap<String, Object> editItem = new HashMap<String, Object>();
                    editItem.put("text", "编辑相册");
                    editItem.put("img", R.drawable.edit_picture);
                    hashMaps.add(editItem);

                    popMenu.addHashItems(hashMaps);

                    popMenu.showAtLocation((View) findViewById(R.id.tab_photos),
                            Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                }


                break;
            // The delete button only acts in management mode; outside it the tap is ignored.
            case R.id.btn_del:
                if (delF) {

                    //自定义dialog
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("确定删除图片？删除后将无法恢复");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mdialog = dialog;

                                    //删除
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // Ids and pic values of the checked rows are joined by "|" in
                                    // list order into two parallel strings.
                                    StringBuilder pidsB = new StringBuilder();
                                    StringBuilder pnamesB = new StringBuilder();
                                    if (myList.size() > 0) {
                                        for (int i = 0; i < myList.size(); i++) {
                                            if (myList.get(i).get("isDelSign").equals("true")) {
                                                //获取到id列表
                                                if (pidsB.length() > 0) {
                                                    pidsB.append("|");
                                                    pnamesB.append("|");
                                                }
                                                pidsB.append(photosContentBeans.get(i).ids);
                                                pnamesB.append(photosContentBeans.get(i).pic);
                                            }
                                        }
                                    }
                                    String strPid = pidsB.toString();
                                    String strPname = pnamesB.toString();
                                    // The request is sent only if at least one row was marked;
                                    // with nothing marked the dialog simply closes.
                                    if (strPid.length() != 0 && strPname.length() != 0) {
                                        delPicture(strPid, strPname);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                    // img_off is hidden after create(...) and before show, so the two-button
                    // dialog appears without the off image.
                    CustomDialog customDialog = builder.create(CustomDialog.two_btn);
                    builder.img_off.setVisibility(View.GONE);
                    customDialog.show();
                }
                break;
            // Asks for confirmation, then sends an edit request of type "1" for the opened album
            // with msgWhat 5.
            case R.id.btn_pic_del:
                TwoBtnDialog dialog = new TwoBtnDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("是否删除相册？");
                dialog.setImagevisibility();
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        EditPicture("1", pictureBeans.get(pictureSelet).ids, pictureBeans.get(pictureSelet).name, 5);
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;
            // Opens a calendar popup whose chosen date reloads the opened album filtered to that
            // day through birDateCallBack.
            case R.id.iv_right2:
                CalendarSelectPicPopupWindow menuWindow1 = new CalendarSelectPicPopupWindow(this, new birDateCallBack());
                menuWindow1.showAtLocation((View) findViewById(R.id.tab_photos), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            default:
                break;
        }
    }

    /**
     * 显示popupwindow
     */
    public void showWindow() {
        // Offers two choices, pick from the gallery or take a photo, plus cancel; the clicks are
        // handled by headitemsOnClick.
        menuWindow = new SelectPicPopupWindow(MyPictureActivity.this, headitemsOnClick, "从相册选择", "拍照", "取消", null);
        menuWindow.showAtLocation((View) findViewById(R.id.activity_picture),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * popupwindow的单击事件
     */
    private View.OnClickListener headitemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first, whichever button was pressed.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one:
                    // Both choices start ReleaseActivity with request code 0 and differ in
                    // isCamera; only the camera choice adds a channel extra. onActivityResult
                    // reloads the album when the result is 101.
                    Intent intent = new Intent(MyPictureActivity.this, ReleaseActivity.class);
                    intent.putExtra("isTxt", false);
                    intent.putExtra("isCamera", false);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.btn_two:
                    Bundle bundle = new Bundle();
                    bundle.putString("channel", "8888");
                    Intent intent2 = new Intent(MyPictureActivity.this, ReleaseActivity.class);
                    intent2.putExtra("isTxt", false);
                    intent2.putExtra("isCamera", true);
                    intent2.putExtras(bundle);
                    startActivityForResult(intent2, 0);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 菜单事件
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popMenu.dismiss();
            switch (position) {
                // Publish uses startActivity, not startActivityForResult, so onActivityResult is
                // not called when ReleaseActivity returns from this path.
                case 0://发布图片
                    Bundle bundle = new Bundle();
                    bundle.putString("channel", "7782");
                    Intent intent = new Intent(MyPictureActivity.this, ReleaseActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    break;
                case 1://管理图片
                    // Management mode is entered only when the opened album has photos;
                    // photosContentBeans can still be null if no album response has arrived yet.
                    if (photosContentBeans == null || photosContentBeans.size() == 0) {

                    } else {
                        delF = true;
                        if (photosContentBeans.size() > 0) {
                            homeAdapter = new HomeAdapter();
                            rclv_picture.setAdapter(homeAdapter);
                        }
                        btn_del.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2://编辑相册
                    tab_one.setVisibility(View.GONE);
                    tab_photos.setVisibility(View.GONE);
                    tab_piture.setVisibility(View.GONE);
                    // The edit panel replaces the photos panel, and the name field is filled from
                    // the opened album when it has a name.
                    tab_picture_edit.setVisibility(View.VISIBLE);

                    if (pictureSelet == 0) {//第一个相册不可删除
                        btn_pic_del.setVisibility(View.GONE);
                    } else {
                        btn_pic_del.setVisibility(View.VISIBLE);
                    }
                    if (pictureBeans.get(pictureSelet).name != null) {
                        edt_picname.setText(pictureBeans.get(pictureSelet).name);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 发布页返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result 101 is handled; it reloads the opened album's photos as
        // what 2, and other results are ignored.
        if (requestCode == 0) {
            //发布成功后重新加载图集内容
            if (resultCode == 101) {
                AppCommonUtil.runOnSubThread(new Runnable() {

                    @Override
                    public void run() {
                        //进入图集
                        BaseRequestParams requestParams = new BaseRequestParams("mypic", "user.php");
                        requestParams.addBodyParameter("code", cacheManager.getCode());
                        requestParams.addBodyParameter("picsid", pictureBeans.get(pictureSelet).ids);
                        LoginProtocol protocol = new LoginProtocol();
                        String result = protocol.load(requestParams);

                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = pictureSelet;
                        msg.obj = result;
                        handler.sendMessage(msg);

                        System.out.println("==>" + result);
                    }
                });
            }

        }
    }

    /**
     * Turns the date picked in the calendar into an eight-character year, month and day string and
     * reloads the opened album filtered by it.
     */
    class birDateCallBack implements ObjectCallBack {

        @Override
        public void onBtnClick(final RecyclerView.ViewHolder holder, Object object, int position) {

            CustomDate customDate = (CustomDate) object;
            String dateYear = String.valueOf(customDate.year);
            String dateMonth;
            String dateDay;
            // Month and day are zero-padded to two digits, so month 3 becomes "03" and day 15
            // stays "15".
            if (customDate.month < 10) {
                dateMonth = "0" + String.valueOf(customDate.month);
            } else {
                dateMonth = String.valueOf(customDate.month);
            }

            if (customDate.day < 10) {
                dateDay = "0" + String.valueOf(customDate.day);
            } else {
                dateDay = String.valueOf(customDate.day);
            }
            // The year comes first, then the padded month and day, with no separators between
            // them.
            final String dates = dateYear + dateMonth + dateDay;
            AppCommonUtil.runOnSubThread(new Runnable() {

                @Override
                public void run() {
                    //筛选
                    //进入图集
                    BaseRequestParams requestParams = new BaseRequestParams("mypic", "user.php");
                    requestParams.addBodyParameter("code", cacheManager.getCode());
                    // Same mypic request as opening an album, plus the dates field, so the
                    // filtered reply goes through the same what-2 handling and replaces the rows
                    // and the selection flags.
                    requestParams.addBodyParameter("picsid", pictureBeans.get(pictureSelet).ids);
                    requestParams.addBodyParameter("dates", dates);
                    LoginProtocol protocol = new LoginProtocol();
                    String result = protocol.load(requestParams);

                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = pictureSelet;
                    msg.obj = result;
                    handler.sendMessage(msg);

                    System.out.println("==>" + result);
                }
            });
        }
    }
}
