package com.zalsavex.yiqi;

/**
 * The detail of one of the user's wishes, opened by its "ids" after a wish is made and from the
 * user's task list: the screen is MyFitnessWishDetailActivity's.
 */
public class MyWishTaskDetailActivity extends MyFitnessWishDetailActivity {
}
