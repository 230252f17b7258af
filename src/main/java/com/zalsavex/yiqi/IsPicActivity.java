/*
 * Shows the user's pictures in one of two modes, chosen by whether the launching intent carries an
 * "ids" extra. With "ids", it fetches the photo posts for those ids and lists each post's text,
 * time and a grid of its images in the RecyclerView. Without it, it fetches all pictures into a
 * selectable GridView, preselects the ids stored in the cached resume, and returns the selection
 * joined with "|" under result code 101. Network calls run on worker threads and post their raw
 * JSON to the handler: what 1 fills pictureBeans for MyAdapter, and what 2 fills
 * photosContentBeans for HomeAdapter. Both lists are assigned only in the handler, and each
 * adapter is attached only after its list is parsed.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.PhotosContentBean;
import com.zalsavex.yiqi.bean.PictureBean;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.NoScrollGridView;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否有照片页面
 */
public class IsPicActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Photo posts parsed in handler case 2; HomeAdapter reads this list by position.
     */
    private ArrayList<PhotosContentBean> photosContentBeans;
    /**
     * Ids of the selected pictures, kept in selection order. They are seeded from the cached
     * mypics string and joined with "|" when the user submits.
     */
    private List<String>checkedItems = new ArrayList<>();
    private GridView gridView;
    /**
     * Pictures parsed in handler case 1; MyAdapter reads this list for its count, items and rows.
     */
    private  List<PictureBean>pictureBeans;
    private Intent intent;
    private RecyclerView rclv_picture;
    private RelativeLayout rlyt_gv;
    private RelativeLayout rlyt_recy;
    private HomeAdapter homeAdapter;
    /**
     * Created with the no-argument constructor on the thread that builds the activity, so worker
     * results are handled on that thread's looper, where the views can be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //获得所有简历附件的请求结果
                case 1:
                    //把后台返回的结果解析封装到PictureBean对象中
                    pictureBeans = new ArrayList<>();
                    // The response is expected to hold an int "errcode" and a string "errmsg" that
                    // carries a JSON array. For example, {"errcode":0,"errmsg":"[{...},{...}]"}
                    // yields two beans.
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode=jsonObject.getInt("errcode");
                        String errmsg=jsonObject.getString("errmsg");
                        if(errcode==0){
                            JSONArray jsonArray = new JSONArray(errmsg);
                            for (int i =0 ;i<jsonArray.length();i++){
                                // Each array element is turned back into JSON text and mapped onto
                                // PictureBean fields by Gson.
                                String aString  =jsonArray.get(i).toString();
                                PictureBean pictureBean  = new Gson().fromJson(aString,PictureBean.class);
                                pictureBeans.add(pictureBean);
                            }
                            // The grid gets an adapter only when at least one picture was parsed.
                            // A non-zero errcode or an empty array leaves the grid without an
                            // adapter.
                            if(pictureBeans.size()>0){
                                MyAdapter adapter = new MyAdapter(IsPicActivity.this);
                                gridView.setAdapter(adapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //获得所有照片内容的请求结果
                case 2:
                    //把后台返回的结果解析封装到PhotosContentBean对象中
                    photosContentBeans = new ArrayList<>();
                    String jsonstr = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstr);
                        int errcode=jsonObject.getInt("errcode");
                        String errmsg=jsonObject.getString("errmsg");
                        if(errcode==0){
                            // Same errcode/errmsg layout as case 1, but the elements map onto
                            // PhotosContentBean.
                            JSONArray jsonArray = new JSONArray(errmsg);
                            for (int i =0 ;i<jsonArray.length();i++){
                                String aString  =jsonArray.get(i).toString();
                                PhotosContentBean photosContentBean  = new Gson().fromJson(aString,PhotosContentBean.class);
                                photosContentBeans.add(photosContentBean);
                            }
                            // The list gets its adapter only when at least one post was parsed.
                            if (photosContentBeans.size()>0){
                                homeAdapter = new HomeAdapter();
                                rclv_picture.setAdapter(homeAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


            }
        }
    };

    /**
     * 图片加载完成后给图片加上灰色滤镜
     */
    SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
        // Dims the loaded image by multiplying its drawable by light grey, 238/255 or about 93% of
        // each colour channel.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
            // Nothing is tinted when there is no URI.
            if (!TextUtils.isEmpty(imageUri)) {
                try {
                    ((ImageView) view).getDrawable().setColorFilter(Color.argb(255, 238, 238, 238), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_picture_detail);
        titleview = findViewById(R.id.title_ispicture);
        intent = getIntent();
        rlyt_gv = (RelativeLayout) findViewById(R.id.rlyt_gv);
        rlyt_recy = (RelativeLayout) findViewById(R.id.rlyt_recy);
        gridView = (GridView)findViewById(R.id.gridview);
        rclv_picture = (RecyclerView) findViewById(R.id.rclv_syncpicture);
        rclv_picture.setLayoutManager(new LinearLayoutManager(this));
        rclv_picture.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        // The "ids" extra selects the read-only post list; its absence selects the selectable
        // picture grid.
        if (intent.hasExtra("ids")){
            rlyt_recy.setVisibility(View.VISIBLE);
            rlyt_gv.setVisibility(View.GONE);
            String ids=intent.getStringExtra("ids");
            String name=intent.getStringExtra("name");
            // The title text comes from the "name" extra, and this mode has no submit label.
            initTitleBar(R.drawable.img_util_back,name,"",titlecallbackOnClick);
            getPhotos(ids);

        }else{
            rlyt_recy.setVisibility(View.GONE);
            rlyt_gv.setVisibility(View.VISIBLE);
            // Preselection happens only when the cached resume's ispic is not "0". For example,
            // mypics "12|15" is split on the regex "[|]", where the brackets make the bar literal,
            // into ["12","15"].
            if (!"0".equals(CacheManager.resumeBean.getIspic())) {
                String mypics = CacheManager.resumeBean.getMypics();
                if (mypics != null) {
                    if (mypics.contains("|")) {
                        String strs[] = mypics.split("[|]");
                        for (int i = 0; i < strs.length; i++)
                            checkedItems.add(strs[i]);
                    } else {
                        checkedItems.add(mypics);
                    }
                }
            }
            // With two preselected ids the label reads "完成(2)" and can be clicked. With none it
            // reads plain "完成" and is not clickable.
            if (checkedItems.size()>0) {
                initTitleBar(R.drawable.img_util_back, "", "完成(" + checkedItems.size() + ")", titlecallbackOnClick);
                txt_sub.setClickable(true);
            } else {
                initTitleBar(R.drawable.img_util_back, "", "完成", titlecallbackOnClick);
                txt_sub.setClickable(false);
            }
            getPicture();
        }


    }

    /**
     * 获取后台所有的照片
     */
    public void getPhotos(final String ids){
        // Runs the blocking request off the calling thread. The picture ids and the cached code
        // are sent as body parameters, and the result comes back as message what 2.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams=new BaseRequestParams(RequstYQLH.MYPIC);
                baseRequestParams.addBodyParameter("code",cacheManager.getCode());
                baseRequestParams.addBodyParameter("picsid",ids);
                LoginProtocol reqGetPicture=new LoginProtocol();
                // load returns the response body as a String, which goes to the handler unchanged.
                String result=reqGetPicture.load(baseRequestParams);
                Message message=new Message();
                message.what=2;
                message.obj=result;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取后台所有的照片
     */
    public void getPicture(){
        // Requests every picture for the cached code and posts the result as message what 1.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams=new BaseRequestParams(RequstYQLH.MYPICS);
                baseRequestParams.addBodyParameter("code",cacheManager.getCode());
                LoginProtocol reqGetPicture=new LoginProtocol();
                String result=reqGetPicture.load(baseRequestParams);
                Message message=new Message();
                message.what=1;
                message.obj=result;
                handler.sendMessage(message);
                System.out.println("==>"+result);

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 标题栏的按钮点击事件
     */
    private View.OnClickListener titlecallbackOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    // In grid mode, back returns result 101 with an empty intent, so the caller
                    // gets no mypics extra. In list mode it just finishes.
                    if (gridView.getVisibility()==View.VISIBLE){
                        Intent intent2=new Intent();
                        setResult(101,intent2);
                        finish();
                    }else{
                        finish();
                    }


                    break;
                case R.id.txt_sub:
                    // The label reads plain "完成" only when nothing is selected, so a tap then does
                    // nothing. Once a count is shown, the selection is joined in order; for
                    // example, ["12","15"] becomes "12|15".
                    if (!"完成".equals(txt_sub.getText().toString())) {
                        StringBuilder str = new StringBuilder();
                        for (int i = 0; i < checkedItems.size(); i++) {
                            if (i == 0) {
                                str.append(checkedItems.get(i));
                            } else {
                                str.append("|").append(checkedItems.get(i));
                            }
                        }
                        String mypics = str.toString();
                        Intent intent= new Intent();
                        intent.putExtra("mypics",mypics);
                        // Uses the same result code 101 as back, and the caller tells them apart
                        // by the mypics extra.
                        setResult(101, intent);
                        finish();
                    }
                    break;
            }
        }
    };

    //显示大图
    protected void imageBrower(int position, ArrayList<String> urls2, String content) {
        Intent intent = new Intent(IsPicActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", content);
        startActivity(intent);
    }

    /**
     * 获取后台所有的照片，GridView显示
     */
    public class   MyAdapter extends BaseAdapter {
        private LayoutInflater miInflater;
        private Context m_context;
        private xUtilsImageLoader imageLoader;
        DisplayImageOptions options;
        public MyAdapter(Context context){
            this.m_context=context;
            // Rows are displayed through this loader, with picture_default passed to it twice.
            imageLoader = new xUtilsImageLoader(m_context, R.drawable.picture_default,R.drawable.picture_default);
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .showImageForEmptyUri(R.drawable.picture_default)
                    .showImageOnFail(R.drawable.picture_default)
                    .showImageOnLoading(R.drawable.picture_default)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

        }
        @Override
        public int getCount() {
            // pictureBeans is filled before this adapter is created, so the count reflects the
            // parsed response.
            return pictureBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return pictureBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            final PictureBean pictureBean = pictureBeans.get(position);
            // A recycled view is reused only if it already carries a holder tag; otherwise a new
            // row is inflated.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.simple_list_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                holder.flyt_itemview = (FrameLayout)view.findViewById(R.id.flyt_itemview);
                holder.itemselected = (ImageView)view.findViewById(R.id.itemselected);
                // Taps on the frame go to the activity's onClick, while selection is toggled by
                // the image listener set below.
                holder.flyt_itemview.setOnClickListener(IsPicActivity.this);
                holder.tv_pictureName = (TextView) view.findViewById(R.id.tv_pictureName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ImageView imageView = holder.imageView;
            String imgPath = pictureBean.pic;
            // When pic holds several paths joined by "|", only the last one is shown. For example,
            // "a.jpg|b.jpg" gives "b.jpg".
            if (imgPath != null && imgPath.contains("|")){
                String strs[] = imgPath.split("[|]");
                imgPath = strs[strs.length - 1];
            }
            holder.imageView.setTag(imgPath);
            holder.tv_pictureName.setText(pictureBean.name);
            imageLoader.display(imageView,imgPath);
            // The badge is set on every bind because recycled rows keep the previous row's state.
            // Selection is matched by ids, not by position.
            if (checkedItems.contains(pictureBean.ids)) {
                holder.itemselected.setBackgroundResource(R.drawable.select_round);
            } else {
                holder.itemselected.setBackgroundResource(R.drawable.unselect_round);
            }
            // The holder is captured in a final variable so the click listener updates this row's
            // badge later.
            final ViewHolder finalHolder = holder;
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggling keeps checkedItems and the cached resume's picture list in step:
                    // the id and the bean are removed together or added together.
                    if (checkedItems.contains(pictureBean.ids)) {
                        checkedItems.remove(pictureBean.ids);
                        finalHolder.itemselected.setBackgroundResource(R.drawable.unselect_round);
                        CacheManager.resumeBean.getPictureBeans().remove(pictureBean);
                    } else {
                        if (!checkedItems.contains(pictureBean.ids)) {
                            checkedItems.add(pictureBean.ids);
                            finalHolder.itemselected.setBackgroundResource(R.drawable.select_round);
                            CacheManager.resumeBean.getPictureBeans().add(pictureBean);
                        }
                    }
                    // The title bar is rebuilt after each toggle so the label count and
                    // clickability match the new selection size.
                    if (checkedItems.size() > 0) {
                        initTitleBar(R.drawable.img_util_back, "", "完成(" + checkedItems.size() + ")", titlecallbackOnClick);
                        txt_sub.setClickable(true);
                    } else {
                        initTitleBar(R.drawable.img_util_back, "", "完成", titlecallbackOnClick);
                        txt_sub.setClickable(false);
                    }
                }
            }) ;
            return view;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView tv_pictureName;
            ImageView itemselected;
            FrameLayout flyt_itemview;
        }
    }



    /**
     * Lists photo posts, each with its text, time and a nested grid of images.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        public HomeAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The row is inflated against the parent without attaching, because the RecyclerView
            // attaches it itself.
            return new MyViewHolder(LayoutInflater.from(
                    AppCommonUtil.getContext()).inflate(R.layout.item_my_photos_gridview,
                    parent, false));
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            PhotosContentBean photosContentBean=photosContentBeans.get(position);
            final ImageView item_select=holder.item_select;

            // The selection icon is hidden and inert here, since this list is read-only.
            holder.item_select.setVisibility(View.GONE);
            holder.item_select.setClickable(false);
            String[] strs;
            String imgPath = photosContentBean.pic;
            // Every "|"-separated path goes to the nested grid; for example, "a|b|c" gives three
            // cells. A single path becomes a one-element array, and a null or empty pic gives
            // null, which hides the grid.
            if (imgPath != null && imgPath.contains("|")) {
                strs = imgPath.split("[|]");
                imgPath = strs[0];

            } else {

                if(null==imgPath||"".equals(imgPath))
                     strs=null;
                else
                     strs = new String[]{imgPath};

            }




            // The grid is hidden when the post has no images and shown again on rebind, because
            // holders are recycled.
            if(null==strs||strs.length==0) {
                holder.gvIcon.setVisibility(View.GONE);

            }else{
                holder.gvIcon.setVisibility(View.VISIBLE);
                // A new grid adapter is built on every bind, holding this post's paths and its
                // text as the caption.
                GVAdapter adapter = new GVAdapter(IsPicActivity.this, strs,photosContentBean.content);
                holder.gvIcon.setAdapter(adapter);
            }
            //内容
            holder.tvContent.setText(photosContentBean.content);
            //添加时间
            String stime = DateUtil.TimeStamp2Date(String.valueOf(photosContentBean.addtime), null);
            holder.tvTime.setText(stime);

        }

        @Override
        public int getItemCount() {
            return photosContentBeans.size();
        }

        /**
         * Caches the row's views; recy_item is looked up but not used in binding.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            NoScrollGridView gvIcon;
            TextView tvContent;
            TextView tvTime;
            ImageView item_select;
            LinearLayout recy_item;
            public MyViewHolder(View view)
            {
                super(view);
                 gvIcon = (NoScrollGridView) view.findViewById(R.id.gv_photos);
                 tvContent = (TextView)view.findViewById(R.id.tv_content);
                 tvTime = (TextView)view.findViewById(R.id.tv_time);
                 item_select = (ImageView)view.findViewById(R.id.item_select);
                 recy_item = (LinearLayout)view.findViewById(R.id.recy_item);

            }
        }

        /**----------------------------------------九宫格内部适配器--------------------------------*/
        class GVAdapter extends BaseAdapter {
            private Context context;
            private String strs[];
            private xUtilsImageLoader loader;
            private String strContent;

            public GVAdapter(Context context, String strs[], String strContent) {
                this.context = context;
                this.strs = strs;
                this.strContent = strContent;
                loader = new xUtilsImageLoader(context, R.drawable.picture_default, R.drawable.picture_default);
            }

            @Override
            public int getCount() {
                // Returns 0 for a null path array.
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
                ViewHolder viewHolder;
                // Inflates a cell only when there is no recycled view, and otherwise reuses the
                // holder stored in its tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_my_photos, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.photo);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.imageView.setTag(strs[position]);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> strings = new ArrayList<>();
                        // Full URLs are built by prefixing each stored path with a fixed host, and
                        // the cell's position becomes the pager's start index.
                        for (int i = 0; i < strs.length; i++)
                            strings.add("http://www.photos.example/" + strs[i] + "");
                        imageBrower(position, strings, strContent);
                    }
                });
                // The grid cell loads the stored path as it is, without the host prefix used for
                // the pager.
                loader.display(viewHolder.imageView, strs[position]);
                return convertView;
            }

            private class ViewHolder {
                ImageView imageView;
            }
        }
        /**----------------------------------------九宫格内部适配器--------------------------------*/

    }
}
