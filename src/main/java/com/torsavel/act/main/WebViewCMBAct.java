package com.torsavel.act.main;

import com.torsavel.act.main.activity.H5PayActivity;

/**
 * 招商银行网页支付: url 支付网址, from 支付来源; 与网页支付界面相同
 */
public class WebViewCMBAct extends H5PayActivity {
}
