package com.zalsavex.yiqi;

/** A person's page (the callers pass the person's code): the old driver's page. */
public class ReadNameInfoAcitivity extends OldDriverReadnameActivity {
}
