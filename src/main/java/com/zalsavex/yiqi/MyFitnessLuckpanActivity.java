/*
 * Runs a prize-wheel screen, and its fields are written only inside the handler, on the thread
 * that created it. Background threads do network work and pass results back as messages. On
 * creation it requests the prize list. Message 1 fills the labels and wheel text and starts image
 * downloads, and each image returns as message 2, which starts the next. A tap on start checks
 * free spins or the coin balance and requests a spin. Message 3 starts the wheel toward the
 * returned slot and a three-second timer; when the timer ends it stops the wheel, and the stop
 * listener posts message 4, which shows the result dialog.
 */
package com.zalsavex.yiqi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.view.luckpan.LuckyPanView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFitnessLuckpanActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.luckypan)
    private LuckyPanView mLuckyPanView;
    @ViewInject(R.id.iv_start)
    private ImageView iv_start;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_fitness_luckpan_free)
    private TextView tv_fitness_luckpan_free;
    @ViewInject(R.id.tv_fitness_luckpan_jsb)
    private TextView tv_fitness_luckpan_jsb;

    /**
     * Prize labels in server order; position i here, in mImgs and in idsList all describe the same
     * wheel slot.
     */
    private String[] mStrs;
    private Bitmap[] mImgs;
    /**
     * Passed to the wheel unchanged; this array and mTextColors both have six entries, matched by
     * position.
     */
    private int[] mColors = new int[]{0xFFEFE42B, 0xFFBDC2BB, 0xFFD7444A, 0xFFBDC2BB, 0xFFD7444A, 0xFFBDC2BB};
    private int[] mTextColors = new int[]{0xFFD7444A, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFF000000};
    /**
     * Set true only by the timer just before luckyEnd, and cleared by the stop listener, so each
     * timed spin posts message 4 once.
     */
    private boolean choujiang = false;
    private TimeCount time;
    /**
     * Server values kept as strings and parsed with Integer.parseInt when compared: isfree is free
     * spins left, jsb the coin balance, money the cost of a paid spin; ids and prize describe the
     * last spin result.
     */
    private String jsb, isfree, money, ids, prize;
    /**
     * Position in idsList of the last result; if no entry matches, it keeps its previous value,
     * starting at 0.
     */
    private int zhongjiangId;
    /**
     * True from the moment lucky() sends a request until message 3 is handled, so only one spin
     * request is in flight.
     */
    private boolean spinPending = false;

    /**
     * Grows by one bitmap per finished download; since the next download starts only after the
     * previous arrives, its order matches picList.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private List<String> picList = new ArrayList<String>();
    private List<String> textList = new ArrayList<String>();
    private List<String> idsList = new ArrayList<String>();
    /**
     * Position in picList of the image currently being fetched.
     */
    private int index = 0;

    /**
     * Built during field initialisation, so the no-argument Handler uses the looper of the thread
     * that creates the activity; codes are 1 prize list, 2 one image, 3 spin result, 4 wheel
     * stopped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        // With a nonzero errcode nothing is parsed; the loading dialog is still
                        // dismissed below.
                        if (jsonObject.getInt("errcode") == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
                            isfree = jsonObject.getString("isfree");
                            jsb = jsonObject.getString("jsb");
                            money = jsonObject.getString("money");
                            tv_fitness_luckpan_free.setText("本日剩余免费次数：" + isfree + "次");
                            tv_fitness_luckpan_jsb.setText("心愿币：" + jsb);
                            // Each entry appends one slot; a pic value such as a.png becomes the
                            // fixed base URL followed by a.png.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                String pic = temp.getString("pic");
                                String prize = temp.getString("prize");
                                String ids = temp.getString("ids");
                                picList.add("http://www.luckpan.example/" + pic);
                                textList.add(prize);
                                idsList.add(ids);
                            }
                            // The wheel takes an array, so the list is copied in order.
                            String[] texts = new String[textList.size()];
                            for (int j = 0; j < textList.size(); j++) {
                                texts[j] = textList.get(j);
                            }

                            // images are loaded one after another, starting with the first
                            returnBitMap(picList.get(index));

                            mStrs = texts;

                            mLuckyPanView.setText(mStrs);
                            mLuckyPanView.setColors(mColors);
                            mLuckyPanView.setTextColors(mTextColors);


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both a successful parse and a JSONException.
                    LoadingManager.getManager().dismissLoadingDialog();


                    break;
                case 2:
                    Bitmap bitmap = (Bitmap) msg.obj;

                    bitmaps.add(bitmap);
                    // The array is rebuilt on every image, so the wheel gets a growing prefix:
                    // after the second download mImgs holds two bitmaps.
                    Bitmap[] imgs = new Bitmap[bitmaps.size()];
                    for (int j = 0; j < bitmaps.size(); j++) {
                        imgs[j] = bitmaps.get(j);
                    }
                    mImgs = imgs;
                    mLuckyPanView.setimage(mImgs);
                    index++;
                    // The chain ends once index reaches the number of pictures; only one download
                    // runs at a time.
                    if (index < picList.size()) {
                        returnBitMap(picList.get(index));
                    }


                    break;
                case 3:
                    // Cleared before parsing so that an error reply still lets the next tap
                    // request a spin.
                    spinPending = false;
                    String json1 = (String) msg.obj;

                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = new JSONObject(json1);
                        if (jsonObject1.getInt("errcode") == 0) {
                            // Only the free counter is lowered here, for example isfree 2 becomes
                            // 1; for paid spins the balance comes from the jsb returned below.
                            if (Integer.parseInt(isfree) > 0) {
                                isfree = String.valueOf(Integer.parseInt(isfree) - 1);
                                tv_fitness_luckpan_free.setText("本日剩余免费次数：" + isfree + "次");
                            }

                            JSONObject temp = jsonObject1.getJSONObject("errmsg");
                            ids = temp.getString("ids");
                            prize = temp.getString("prize");
                            jsb = jsonObject1.getString("jsb");

                            // Linear search where the last match wins; if the returned ids equals
                            // the entry at position 5, the wheel is told to stop on slot 5.
                            for (int i=0;i<idsList.size();i++){
                                String items = idsList.get(i);
                                if(items.equals(ids)){
                                    zhongjiangId = i;
                                }
                            }

                            Log.i("gym", "index----" + zhongjiangId);
                            mLuckyPanView.luckyStart(zhongjiangId);
                            // Three seconds in one-second steps; onTick does nothing, so only
                            // onFinish matters.
                            time = new TimeCount(3000, 1000);
                            time.start();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    LoadingManager.getManager().dismissLoadingDialog();

                    break;
                case 4:
                    stop();
                    break;
                default:
                    break;
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fitness_luckpan);
        ViewUtils.inject(this);

        iv_start.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Acts only when choujiang is set, so a stop the timer did not trigger shows no dialog;
        // the result is routed through the handler as message 4.
        mLuckyPanView.setEndViewListener(new LuckyPanView.EndViewListener() {

            @Override
            public void stopImplement() {
                if (choujiang) {
                    choujiang = false;
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }
        });

        // Stays visible until message 1 is handled.
        LoadingManager.getManager().showLoadingDialog(this);
        prize();


    }

    /**
     * Shows the balance from the latest spin reply, then builds the dialog; a result ids of 6 gets
     * a different title, and its text omits the prefix added in the other branch.
     */
    public void stop() {
        tv_fitness_luckpan_jsb.setText("心愿币：" + jsb);

        if (ids.equals("6")) {
            Log.i("luckpan", "执行弹窗");
            final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
            ad1.setTitle("很遗憾");
            ad1.setMessage(prize);
            ad1.setNegativeButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad1.dismiss();
                }
            });
        } else {
            Log.i("luckpan", "执行弹窗");
            final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
            ad1.setTitle("恭喜您");
            ad1.setMessage("获得" + prize);
            ad1.setNegativeButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad1.dismiss();
                }
            });

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_start:
                // isfree stays empty until the prize list arrives, so taps before that do nothing.
                if (!TextUtils.isEmpty(isfree)) {
                    // Free spins go straight to lucky(); otherwise a paid spin needs jsb minus
                    // money to be at least zero, for example 30 minus 20 gives 10, which opens the
                    // confirm dialog.
                    if (Integer.parseInt(isfree) > 0) {
                        if (!mLuckyPanView.isStart()) {
                            lucky();
                        }
                    } else {
                        if (Integer.parseInt(jsb) - Integer.parseInt(money) >= 0) {
                            final TwoBtnDialog dialog = new TwoBtnDialog(this);
                            dialog.setTitle("温馨提示");
                            dialog.setMessage("是否消耗" + money + "个心愿币进行一次抽奖？");
                            dialog.setPositiveButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setImagevisibility();
                            // This negative-button handler is the one that spins; the positive one
                            // only closes the dialog.
                            dialog.setNegativeButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Checked again because the wheel may have started while the
                                    // dialog was open.
                                    if (!mLuckyPanView.isStart()) {
                                        lucky();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "心愿币不足！无法进行抽奖", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;


            default:
                break;
        }
    }


    /**
     * Each call starts a new thread for one URL; on an IOException no message is sent, so the
     * download chain stops at that image.
     */
    public void returnBitMap(final String url) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                URL imageurl = null;
                try {
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageurl
                            .openConnection();

                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the data is not a decodable image, and that
                    // value is still posted as message 2.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    Message message = new Message();
                    message.what = 2;
                    message.obj = bitmap;
                    handler.sendMessage(message);

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        }).start();


    }


    /**
     * Blocking prize-list request made off the main thread; the reply string goes to the handler
     * as message 1, so parsing and view changes run on the handler's thread.
     */
    private void prize() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(
                        "prize", "yq_smallsoft.php");
                // The request is tied to the user through the code kept in the cached user bean.
                params.addBodyParameter("code", CacheManager.instance()
                        .getUserBean().getCode());

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("gym", "奖单---->" + json);
            }

        });

    }


    /**
     * Returns at once while a previous spin request has no reply, so quick repeat taps send one
     * request.
     */
    private void lucky() {
        if (spinPending) {
            return;
        }
        spinPending = true;
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(
                        "lucky", "yq_smallsoft.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getUserBean().getCode());

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Message message = new Message();
                message.what = 3;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("gym", "抽奖---->" + json);

            }

        });

    }


    /**
     * Inner class so it can reach the wheel and the choujiang flag of the activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }

        @Override
        public void onFinish() {//计时完毕时触发  
            // luckyEnd is called only when the wheel is not already marked to end, and choujiang
            // is set first so the stop listener will post message 4.
            if (!mLuckyPanView.isShouldEnd()) {
                Log.i("luckpan", "执行结束");
                choujiang = true;
                mLuckyPanView.luckyEnd();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
