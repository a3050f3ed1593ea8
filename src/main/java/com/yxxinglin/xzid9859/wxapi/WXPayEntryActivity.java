package com.yxxinglin.xzid9859.wxapi;

import cn.selsatra.pay.wxpay.BaseActivity;

/**
 * 微信支付结果回调页，WeChat 按 包名.wxapi.WXPayEntryActivity 找到它。
 */
public class WXPayEntryActivity extends BaseActivity {
}
