/*
 * Fills a discovery tab that shows up to three featured member cards above a photo wall. initView
 * inflates the layout, binds the annotated fields with xUtils and asks the wall to load images.
 * The caller then passes data through the two-list initData, which sets each card's avatar, name
 * and nickname and refills the shared Images store with photo URLs and usernames. The no-argument
 * initData does nothing, so the page stays unfilled until the list version is called.
 */
package com.zalsavex.yiqi.pager.discovery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.modul.discovery.GrowingPhotoBean;
import com.zalsavex.yiqi.modul.discovery.GrowingStarBean;
import com.zalsavex.yiqi.view.CircleImageViewCard;
import com.zalsavex.yiqi.view.photowall.Images;
import com.zalsavex.yiqi.view.photowall.PhotoWallView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 成长
 *
 */

public class DiscoverGrowingPager extends BasePager {
    @ViewInject(R.id.photowall)
    PhotoWallView photoWallView;
    @ViewInject(R.id.cIVC_star1)
    CircleImageViewCard card1;
    @ViewInject(R.id.cIVC_star2)
    CircleImageViewCard card2;
    @ViewInject(R.id.cIVC_star3)
    CircleImageViewCard card3;
    public DiscoverGrowingPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.page_discovery_growing,null);
        // Injection has to run before photoWallView is used, because the annotated fields are only
        // assigned here from the inflated view.
        ViewUtils.inject(this,view);
        photoWallView.loadMoreImages();
        return view;
    }

    @Override
    public void initData() {

    }
    public void initData(ArrayList<GrowingStarBean> listGrowingStar, ArrayList<GrowingPhotoBean> listGrowingPhotoBean) {
        // The cards are gathered in display order, so star i goes into card i+1. The star list is
        // therefore expected to hold no more than three entries.
        ArrayList<CircleImageViewCard> arrayList = new ArrayList<>();
        arrayList.add(card1);
        arrayList.add(card2);
        arrayList.add(card3);
        for(int i = 0;i<listGrowingStar.size(); i++) {
            GrowingStarBean growingStarBean = listGrowingStar.get(i);
            String headpic= growingStarBean.headpic;
            CircleImageViewCard circleImageViewCard = arrayList.get(i);
            ImageView circleImageView = circleImageViewCard.getCircleImageView();
            // The inherited bitmapUtils loads the avatar into the card's round image from the URL
            // that AppCommonUtil.getIconUrl builds from headpic.
            bitmapUtils.display(circleImageView,AppCommonUtil.getIconUrl(headpic));
            circleImageViewCard.setName(growingStarBean.username);
            circleImageViewCard.setNickName(growingStarBean.name);
        }
        // Clearing first means the photo list passed in defines the wall's entries, rather than
        // adding to an earlier call's.
        Images.clear();
        for(int i=0;i<listGrowingPhotoBean.size();i++){
            GrowingPhotoBean growingPhotoBean = listGrowingPhotoBean.get(i);
            String pic= growingPhotoBean.pic;
            Images.addData(AppCommonUtil.getIconUrl(pic),growingPhotoBean.username);
        }
    }
}
