/*
 * Builds a payment-method picker dialog entirely in code. All sizes are scaled from a 1920x1080
 * reference screen by one factor computed in the constructor. The dialog shows a title bar with
 * the product name and version, the price, a WeChat Pay row and an Alipay row with select buttons,
 * and a confirm button. Every click goes through onClick, which dispatches on each view's tag_type
 * and keeps the current choice in the buttons' tag_select tags. Confirming hands the product and
 * chosen method to DialogCallBack.OnPay. It also saves the method in SharedPreferences, where
 * addPayMethodsView reads it to preselect that method the next time the dialog is built.
 */
package cn.selsatra.pay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selsatra.pay.PayManager;
import cn.selsatra.pay.R;

@SuppressWarnings("deprecation")
public class SelectDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Reference layout: a 1920x1080 pixel screen at density 2.75, on which the dialog measures 387
     * by 306 dip; calculateGlobalScale compares the real display against these values.
     */
    private static final float DEFAULT_DEVICE_PIXEL_WIDTH = 1920f;
    private static final float DEFAULT_DEVICE_PIXEL_HEIGHT = 1080f;
    private static final float DEFAULT_DIALOG_DIP_WIDTH = 387f;
    private static final float DEFAULT_DIALOG_DIP_HEIGHT = 306f;
    private static final float DEFAULT_DENSITY = 2.75f;

    /**
     * SharedPreferences file that keeps the last confirmed payment method under the key payType.
     */
    private static final String FILE_NAME = "SelsatraSetting";

    /**
     * Multiplies every size before it goes to Util.dip2px; it is set in the constructor, before
     * onCreate first uses it.
     */
    private float globalScale = 1.0f;

    private static final int BLACK = Color.argb(255, 53, 61, 68);
    private static final int GRAY_BG = Color.argb(255, 242, 243, 247);
    private static final int GRAY_FONT = Color.argb(255, 144, 144, 144);
    private static final int GRAY_LINE = Color.argb(255, 211, 211, 211);
    private static final int WHITE = Color.argb(255, 253, 253, 254);

    private String productName = null;
    private String productId = null;
    private String productPrice = null;
    private String orderId = null;
    /**
     * Shown at the top right of the title bar; nothing in this class changes it after this
     * assignment.
     */
    private String versionName = "1.0.0";
    private ImageButton alipayBtn;
    private ImageButton wxpayBtn;
    /**
     * May be null, in which case close and pay clicks do nothing, and no payment method is saved.
     */
    private DialogCallBack callBack = null;

    /**
     * Both methods are invoked from onClick; the dialog never dismisses itself, so closing it is
     * left to the implementation.
     */
    public interface DialogCallBack {
        void OnClose(SelectDialog dialog);

        void OnPay(SelectDialog dialog, int payType, String name, String price, String itemId, String orderId);
    }

    /**
     * The scale is computed here rather than in onCreate because every layout size built there
     * depends on it; the product fields are stored as given and only displayed or passed back.
     */
    public SelectDialog(Context context, DialogCallBack callBack, final String name, final String price, final String id, String orderId) {
        super(context);
        this.calculateGlobalScale();
        this.callBack = callBack;

        this.productName = name;
        this.productPrice = price;
        this.productId = id;
        this.orderId = orderId;
    }

    /**
     * Uses the smaller of the width and height ratios, so a layout designed for 1920x1080 fits
     * both dimensions, then corrects by 2.75 over the real density. Example: at 1280x720 and
     * density 2.0 both ratios are 0.6667; the tie goes to the else branch, giving 0.6667 * 1.375 =
     * 0.9167. At 2340x1080 and density 2.75 the ratios are 1.21875 and 1.0, so 1.0 is used and the
     * scale stays 1.0.
     */
    private void calculateGlobalScale() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int phoneWidth = dm.widthPixels;
        int phoneHeight = dm.heightPixels;
        float phoneDensity = dm.density;
        float tmpScale1 = phoneWidth / DEFAULT_DEVICE_PIXEL_WIDTH;
        float tmpScale2 = phoneHeight / DEFAULT_DEVICE_PIXEL_HEIGHT;
        if (tmpScale1 > tmpScale2) {
            globalScale = tmpScale2 * (DEFAULT_DENSITY / phoneDensity);
        } else {
            globalScale = tmpScale1 * (DEFAULT_DENSITY / phoneDensity);
        }
    }

    /**
     * Takes a size in reference dip. With globalScale 0.9167, getScaleSize(30) passes 27.5 to
     * Util.dip2px.
     */
    private int getScaleSize(int a) {
        return Util.dip2px(getContext(), a * globalScale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        // The same width and height go to the root's layout params and, after setContentView, to
        // the window attributes, so the window matches the rounded white panel.
        int dialogWidth = this.getScaleSize((int) DEFAULT_DIALOG_DIP_WIDTH);
        int dialogHeight = this.getScaleSize((int) DEFAULT_DIALOG_DIP_HEIGHT);
        FrameLayout.LayoutParams fl_lp_align_center = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        fl_lp_align_center.gravity = Gravity.CENTER;

        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(fl_lp_align_center);
        GradientDrawable rootBgGraDrawable = new GradientDrawable();
        rootBgGraDrawable.setColor(WHITE);
        rootBgGraDrawable.setCornerRadius(this.getScaleSize(5));
        root.setBackgroundDrawable(rootBgGraDrawable);
        // Call order here is the on-screen order from top to bottom; each section appends itself
        // to root.
        this.addTitleView(root);
        this.addPriceView(root);
        this.addPayMethodsView(root);
        this.addPayButtonView(root);
        setContentView(root);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        window.setAttributes(lp);
    }

    private void addTitleView(LinearLayout root) {
        Context context = getContext();
        // Title bar: close button pinned left, name centred in the whole bar, version pinned
        // right; centring in the parent keeps the name in the middle whatever the side views'
        // widths.
        RelativeLayout relayoutCon1 = new RelativeLayout(context);
        LinearLayout.LayoutParams ll_lp_match_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relayoutCon1.setLayoutParams(ll_lp_match_wrap);
        int pad5 = this.getScaleSize(5);
        relayoutCon1.setPadding(pad5, pad5, pad5, pad5);
        ImageButton closeBtn = new ImageButton(context);
        closeBtn.setOnClickListener(this);
        // tag_type is the key onClick dispatches on; each view that registers this dialog as its
        // listener sets one.
        closeBtn.setTag(R.id.tag_type, "close");
        closeBtn.setBackgroundResource(R.drawable.close);
        int size30 = this.getScaleSize(30);
        RelativeLayout.LayoutParams rl_lp_close = new RelativeLayout.LayoutParams(size30, size30);
        rl_lp_close.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_lp_close.addRule(RelativeLayout.CENTER_VERTICAL);
        closeBtn.setLayoutParams(rl_lp_close);
        relayoutCon1.addView(closeBtn);

        TextView nameTextView = new TextView(context);
        nameTextView.setText(this.productName);
        nameTextView.setTextColor(BLACK);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaleSize(20));
        RelativeLayout.LayoutParams rl_lp_name = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_lp_name.addRule(RelativeLayout.CENTER_IN_PARENT);
        nameTextView.setLayoutParams(rl_lp_name);
        relayoutCon1.addView(nameTextView);

        TextView versionTextView = new TextView(context);
        versionTextView.setText(this.versionName);
        versionTextView.setTextColor(GRAY_FONT);
        versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaleSize(15));
        RelativeLayout.LayoutParams rl_lp_version = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_lp_version.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_lp_version.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_lp_version.rightMargin = this.getScaleSize(5);
        versionTextView.setLayoutParams(rl_lp_version);
        relayoutCon1.addView(versionTextView);

        root.addView(relayoutCon1);

        // A one-unit divider below the title bar; addPriceView closes with the same kind of
        // divider.
        View line1 = new View(context);
        line1.setBackgroundDrawable(new ColorDrawable(GRAY_LINE));
        LinearLayout.LayoutParams ll_lp_line1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getScaleSize(1));
        line1.setLayoutParams(ll_lp_line1);
        root.addView(line1);
    }

    private void addPriceView(LinearLayout root) {
        Context context = getContext();
        LinearLayout linearLayoutCon2 = new LinearLayout(context);
        linearLayoutCon2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_lp_wrap_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutCon2.setLayoutParams(ll_lp_wrap_content);
        int pad5 = this.getScaleSize(5);
        int pad8 = this.getScaleSize(8);
        linearLayoutCon2.setPadding(pad5, pad8, pad5, pad8);

        TextView priceTextView = new TextView(context);
        // The price string is displayed as passed after a yuan sign, so "6.00" becomes "￥ 6.00".
        priceTextView.setText("￥ " + this.productPrice);
        priceTextView.setTextColor(BLACK);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaleSize(30));
        LinearLayout.LayoutParams ll_lp_wrap_wrap_center = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_lp_wrap_wrap_center.gravity = Gravity.CENTER_HORIZONTAL;
        priceTextView.setLayoutParams(ll_lp_wrap_wrap_center);
        linearLayoutCon2.addView(priceTextView);

        root.addView(linearLayoutCon2);

        View line1 = new View(context);
        line1.setBackgroundDrawable(new ColorDrawable(GRAY_LINE));
        LinearLayout.LayoutParams ll_lp_line1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getScaleSize(1));
        line1.setLayoutParams(ll_lp_line1);
        root.addView(line1);
    }

    private void addPayMethodsView(LinearLayout root) {
        Context context = getContext();
        LinearLayout linearLayoutCon5 = new LinearLayout(context);
        linearLayoutCon5.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_lp_wrap_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutCon5.setLayoutParams(ll_lp_wrap_content);
        int pad3 = this.getScaleSize(3);
        linearLayoutCon5.setPadding(0, pad3, 0, pad3);

        linearLayoutCon5.setOrientation(LinearLayout.VERTICAL);
        linearLayoutCon5.setBackgroundDrawable(new ColorDrawable(GRAY_BG));

        TextView textView = new TextView(context);
        textView.setText("支付方式");
        textView.setTextColor(GRAY_FONT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaleSize(10));
        LinearLayout.LayoutParams ll_lp_wrap_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_lp_wrap_wrap.leftMargin = this.getScaleSize(10);
        textView.setLayoutParams(ll_lp_wrap_wrap);
        ll_lp_wrap_wrap.weight = 1;
        linearLayoutCon5.addView(textView);

        this.alipayBtn = new ImageButton(context);
        this.wxpayBtn = new ImageButton(context);
        this.alipayBtn.setTag(R.id.tag_type, "alipay");
        this.wxpayBtn.setTag(R.id.tag_type, "wxpay");

        // payType 2 = WeChat Pay, 1 = Alipay; WeChat Pay is the default
        boolean isSelectWxpay = (getIntValue(context, "payType") == PayManager.WXPAY);
        // Only the WeChat row, added first, passes showLine, which places the single divider
        // between the two rows.
        addPayMethodView(linearLayoutCon5, this.wxpayBtn, R.drawable.wxpay_icon, "微信支付", isSelectWxpay, true);
        addPayMethodView(linearLayoutCon5, this.alipayBtn, R.drawable.alipay_icon, "支付宝", !isSelectWxpay, false);
        root.addView(linearLayoutCon5);
    }

    /**
     * Builds one horizontal row of icon, label and select button and appends it to parent; the
     * caller creates the button so that onClick can reach it through the alipayBtn and wxpayBtn
     * fields.
     */
    private void addPayMethodView(LinearLayout parent, ImageButton btn, int icon, String name, boolean isSelect, boolean showLine) {
        Context context = getContext();
        LinearLayout linearLayoutCon3 = new LinearLayout(context);
        linearLayoutCon3.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_lp_wrap_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutCon3.setLayoutParams(ll_lp_wrap_content);
        int pad3 = this.getScaleSize(3);
        linearLayoutCon3.setPadding(this.getScaleSize(15), pad3, this.getScaleSize(15), pad3);

        linearLayoutCon3.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutCon3.setBackgroundDrawable(new ColorDrawable(GRAY_BG));

        ImageView iconImage = new ImageView(context);
        iconImage.setBackgroundResource(icon);
        LinearLayout.LayoutParams ll_lp_icon = new LinearLayout.LayoutParams(this.getScaleSize(28), this.getScaleSize(28));
        ll_lp_icon.gravity = Gravity.CENTER_VERTICAL;
        iconImage.setLayoutParams(ll_lp_icon);
        linearLayoutCon3.addView(iconImage);

        TextView textView = new TextView(context);
        textView.setText(name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaleSize(15));
        // Zero width with weight 1 gives the label all the leftover width, which pushes the select
        // button to the right edge.
        LinearLayout.LayoutParams ll_lp_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_lp_text.gravity = Gravity.CENTER_VERTICAL;
        ll_lp_text.leftMargin = this.getScaleSize(10);
        textView.setLayoutParams(ll_lp_text);
        ll_lp_text.weight = 1;
        linearLayoutCon3.addView(textView);

        btn.setOnClickListener(this);

        if (isSelect) {
            btn.setBackgroundResource(R.drawable.btn_select);
        } else {
            btn.setBackgroundResource(R.drawable.btn_unselect);
        }
        // tag_select carries a Boolean that onClick reads when pay is pressed; it is set here for
        // both buttons as onCreate builds the rows.
        btn.setTag(R.id.tag_select, isSelect);

        LinearLayout.LayoutParams ll_lp_select_btn = new LinearLayout.LayoutParams(this.getScaleSize(40), this.getScaleSize(40));
        ll_lp_select_btn.gravity = Gravity.CENTER_VERTICAL;
        btn.setLayoutParams(ll_lp_select_btn);
        linearLayoutCon3.addView(btn);

        parent.addView(linearLayoutCon3);

        if (showLine) {
            View line2 = new View(context);
            line2.setBackgroundDrawable(new ColorDrawable(GRAY_LINE));
            LinearLayout.LayoutParams ll_lp_line2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getScaleSize(1));
            // Starts 50 units in, past the 15-unit padding and 28-unit icon, so the divider does
            // not run under the icons.
            ll_lp_line2.leftMargin = this.getScaleSize(50);
            line2.setLayoutParams(ll_lp_line2);
            parent.addView(line2);
        }
    }

    private void addPayButtonView(LinearLayout root) {
        Context context = getContext();
        RelativeLayout relayoutCon4 = new RelativeLayout(context);
        // MATCH_PARENT height lets this container fill the space left in the fixed-height root,
        // and CENTER_IN_PARENT puts the button in the middle of that space.
        LinearLayout.LayoutParams ll_lp_match_match = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        relayoutCon4.setLayoutParams(ll_lp_match_match);
        int pad5 = this.getScaleSize(5);
        relayoutCon4.setPadding(pad5, pad5, pad5, pad5);

        Button payBtn = new Button(context);
        payBtn.setText("确认支付");
        payBtn.setTextColor(Color.WHITE);
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaleSize(22));
        payBtn.setOnClickListener(this);
        payBtn.setTag(R.id.tag_type, "pay");
        int rectBtnWidth = this.getScaleSize(320);
        int rectBtnHeight = this.getScaleSize(45);
        RelativeLayout.LayoutParams rl_lp_pay_btn = new RelativeLayout.LayoutParams(rectBtnWidth, rectBtnHeight);
        rl_lp_pay_btn.addRule(RelativeLayout.CENTER_IN_PARENT);
        payBtn.setLayoutParams(rl_lp_pay_btn);

        GradientDrawable bgGraDrawable = new GradientDrawable();
        bgGraDrawable.setColor(Color.argb(255, 51, 153, 255));
        bgGraDrawable.setCornerRadius(this.getScaleSize(5));
        payBtn.setBackgroundDrawable(bgGraDrawable);

        payBtn.setPadding(0, 0, 0, 0);
        relayoutCon4.addView(payBtn);
        root.addView(relayoutCon4);
    }

    @Override
    public void onClick(View view) {
        // A view with no tag_type is ignored; the four tags handled below are the only ones this
        // class assigns.
        String type = (String) view.getTag(R.id.tag_type);
        if (type != null) {
            if (type.equals("alipay")) {
                // Each selection branch updates both buttons together, so exactly one background
                // and one tag_select stay true.
                this.alipayBtn.setBackgroundResource(R.drawable.btn_select);
                this.wxpayBtn.setBackgroundResource(R.drawable.btn_unselect);
                this.alipayBtn.setTag(R.id.tag_select, true);
                this.wxpayBtn.setTag(R.id.tag_select, false);
            } else if (type.equals("wxpay")) {
                this.wxpayBtn.setBackgroundResource(R.drawable.btn_select);
                this.alipayBtn.setBackgroundResource(R.drawable.btn_unselect);
                this.wxpayBtn.setTag(R.id.tag_select, true);
                this.alipayBtn.setTag(R.id.tag_select, false);
            } else if (type.equals("close")) {
                if (this.callBack != null) {
                    this.callBack.OnClose(this);
                }
            } else if (type.equals("pay")) {
                if (this.callBack != null) {
                    // Only the WeChat tag is checked; when it is false, Alipay is chosen, relying
                    // on the two flags always being opposite.
                    if ((Boolean) this.wxpayBtn.getTag(R.id.tag_select)) {
                        this.callBack.OnPay(this, PayManager.WXPAY, this.productName, this.productPrice, this.productId, this.orderId);/*微信支付*/
                        // Saved after OnPay returns, and read back by getIntValue the next time
                        // the method rows are built.
                        saveIntValue(getContext(), "payType", PayManager.WXPAY);
                    } else {
                        this.callBack.OnPay(this, PayManager.ALIPAY, this.productName, this.productPrice, this.productId, this.orderId);/*支付宝支付*/
                        saveIntValue(getContext(), "payType", PayManager.ALIPAY);
                    }
                }
            }
        }
    }

    private static void saveIntValue(Context context, String sKey, int payType) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(sKey, payType);
        // commit writes synchronously and returns only after the value is persisted, so the choice
        // is stored before onClick finishes.
        editor.commit();
    }

    private static int getIntValue(Context context, String sKey) {
        SharedPreferences setting = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // When nothing has been saved yet, WXPAY is returned, which is why WeChat Pay is
        // preselected on first use.
        return setting.getInt(sKey, PayManager.WXPAY);
    }

}
