package cn.selsatra.pay;

public final class R {
    public static final class string {
        public static final int app_name=2131099677;
    }
    public static final class id {
        public static final int tag_select=2131230720;
        public static final int tag_type=2131230721;
     }
    public static final class drawable {
    	public static final int alipay_icon=2130837504;
        public static final int btn_select=2130837505;
        public static final int btn_selector=2130837506;
        public static final int btn_unselect=2130837507;
        public static final int close=2130837508;
        public static final int wxpay_icon=2130837583;
    }
}
