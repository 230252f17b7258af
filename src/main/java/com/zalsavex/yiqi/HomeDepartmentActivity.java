package com.zalsavex.yiqi;

/**
 * The achievements screen's name for the screen of the user's duty in the company (the salary
 * bag's duty row opens the same screen as HomeMyDutyAcitvity).
 */
public class HomeDepartmentActivity extends HomeMyDutyAcitvity {
}
