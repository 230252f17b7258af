/*
 * Shows the fixed invitation-rules layout opened from the invitation screen's rules link. Its only
 * behavior is that the back image closes it.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyInvitationRuleActivity extends BaseActivity{

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invitation_rule);
        ViewUtils.inject(this);
        // Finishing returns to the activity that started this screen, such as the invitation
        // screen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
