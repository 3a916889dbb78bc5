/*
 * Every field copies one id out of R, so callers reach the crawler resources through these holders
 * instead of R, and a name that R lacks fails the build here. Layouts and Drawables get their
 * whole sets through Java's inheritance of static fields, which is why LayoutIds and DrawableIds
 * are the only holders not declared final. The outer class is final and only groups the holders.
 */
package crawler.res;

/**
 * The crawler module's resource ids, all in one holder over the R that aapt generates for this
 * package (--extra-packages crawler.res). Layouts and Drawables are the same sets as LayoutIds and
 * DrawableIds under the other spelling the screens use.
 */
public final class AppResources {
    /**
     * Kept non-final so Layouts can extend it; a layout added here appears under both spellings at
     * once.
     */
    public static class LayoutIds {
        /**
         * The field names mirror the layout names one for one, so a renamed layout file needs its
         * line here renamed too, or the build breaks on the missing R field.
         */
        public static final int aar_activity_barcode = R.layout.aar_activity_barcode;
        public static final int aar_activity_crawler_webview = R.layout.aar_activity_crawler_webview;
        public static final int aar_activity_operato_forget_pwd = R.layout.aar_activity_operato_forget_pwd;
        public static final int aar_check_box = R.layout.aar_check_box;
        public static final int aar_gc_activity_operator_auto = R.layout.aar_gc_activity_operator_auto;
        public static final int aar_gc_activity_operator_find_pwd = R.layout.aar_gc_activity_operator_find_pwd;
        public static final int aar_image_code_label = R.layout.aar_image_code_label;
        public static final int aar_item_edit_pwd = R.layout.aar_item_edit_pwd;
        public static final int aar_item_edit_text = R.layout.aar_item_edit_text;
        public static final int aar_item_shebao_input_imgcode = R.layout.aar_item_shebao_input_imgcode;
        public static final int aar_item_shebao_input_messagecode = R.layout.aar_item_shebao_input_messagecode;
        public static final int aar_item_shebao_input_string = R.layout.aar_item_shebao_input_string;
        public static final int aar_item_shebao_send_sms_get_code = R.layout.aar_item_shebao_send_sms_get_code;
        public static final int aar_item_smssetpwd = R.layout.aar_item_smssetpwd;
        public static final int aar_loan_load_failure_view = R.layout.aar_loan_load_failure_view;
        public static final int aar_pi_activity_base = R.layout.aar_pi_activity_base;
        public static final int aar_pi_item_email_input = R.layout.aar_pi_item_email_input;
    }

    /**
     * Adds no fields; Layouts.aar_activity_barcode and LayoutIds.aar_activity_barcode name the
     * same field.
     */
    public static final class Layouts extends LayoutIds {
    }

    /**
     * Final and without a second spelling, unlike the layout and drawable holders.
     */
    public static final class ViewIds {
        /**
         * Names keep R's exact case, so Content with a capital C is its own id, separate from
         * view_content and root_content.
         */
        public static final int Content = R.id.Content;
        public static final int aaractivity_title = R.id.aaractivity_title;
        public static final int barcode = R.id.barcode;
        public static final int bartext = R.id.bartext;
        public static final int base_path = R.id.base_path;
        public static final int begin_verify = R.id.begin_verify;
        /**
         * btnBack and btn_back are two separate ids; a view declared with one is not found through
         * the other.
         */
        public static final int btnBack = R.id.btnBack;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_right = R.id.btn_right;
        public static final int btncode = R.id.btncode;
        public static final int button = R.id.button;
        public static final int cbox = R.id.cbox;
        public static final int checkBox = R.id.checkBox;
        public static final int checkurl = R.id.checkurl;
        public static final int code_img = R.id.code_img;
        public static final int common_title_bar = R.id.common_title_bar;
        public static final int control_pwd = R.id.control_pwd;
        public static final int control_text = R.id.control_text;
        public static final int creditTipSecurityTxt = R.id.creditTipSecurityTxt;
        public static final int detail = R.id.detail;
        public static final int emailName = R.id.emailName;
        public static final int forgetPwd = R.id.forgetPwd;
        public static final int get_sms_code = R.id.get_sms_code;
        public static final int guide = R.id.guide;
        public static final int iAgreeItem = R.id.iAgreeItem;
        public static final int ikonow = R.id.ikonow;
        public static final int imgRight = R.id.imgRight;
        public static final int img_code_container = R.id.img_code_container;
        public static final int includeCreditTipSecurityGroup = R.id.includeCreditTipSecurityGroup;
        public static final int input_code = R.id.input_code;
        public static final int input_string = R.id.input_string;
        public static final int listview = R.id.listview;
        public static final int loadView = R.id.loadView;
        public static final int load_failure_image_view = R.id.load_failure_image_view;
        public static final int load_failure_loading_view = R.id.load_failure_loading_view;
        public static final int load_failure_text_view = R.id.load_failure_text_view;
        public static final int load_related_view = R.id.load_related_view;
        public static final int loading_container = R.id.loading_container;
        public static final int loading_view = R.id.loading_view;
        public static final int mobilePwd = R.id.mobilePwd;
        public static final int mobilePwdLeft = R.id.mobilePwdLeft;
        public static final int mobileTip = R.id.mobileTip;
        public static final int not_verify = R.id.not_verify;
        public static final int remind_text = R.id.remind_text;
        public static final int right_icon = R.id.right_icon;
        public static final int right_label = R.id.right_label;
        public static final int root_content = R.id.root_content;
        public static final int security_tip = R.id.security_tip;
        public static final int text = R.id.text;
        public static final int tips = R.id.tips;
        public static final int title = R.id.title;
        public static final int title_devide = R.id.title_devide;
        public static final int titletip = R.id.titletip;
        public static final int tv_find_pwd = R.id.tv_find_pwd;
        public static final int tv_promt = R.id.tv_promt;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_toast = R.id.tv_toast;
        public static final int view_content = R.id.view_content;
        public static final int web_view = R.id.web_view;
        public static final int yindao = R.id.yindao;
    }

    /**
     * Like LayoutIds, it is non-final so Drawables can inherit its fields.
     */
    public static class DrawableIds {
        /**
         * The drawables are not in name order, so check the whole list before adding one that may
         * already be there.
         */
        public static final int aar_icon_changgui = R.drawable.aar_icon_changgui;
        public static final int aar_pwd_icon_open = R.drawable.aar_pwd_icon_open;
        public static final int aar_pwd_icon_closed = R.drawable.aar_pwd_icon_closed;
        public static final int alipay = R.drawable.alipay;
        public static final int aar_rong360_error_view_img = R.drawable.aar_rong360_error_view_img;
        public static final int aar_empty_view_img = R.drawable.aar_empty_view_img;
    }

    /**
     * Adds no fields; Drawables.alipay is the same field as DrawableIds.alipay.
     */
    public static final class Drawables extends DrawableIds {
    }

    /**
     * These are color resource ids, not color values; a caller still resolves them, for example
     * through Context.getColor.
     */
    public static final class ColorIds {
        public static final int load_txt_color_6 = R.color.load_txt_color_6;
        /**
         * load_main_bule keeps R's spelling, because the field name must match the resource name
         * exactly.
         */
        public static final int load_main_bule = R.color.load_main_bule;
    }

    /**
     * The styleable array and its index constants, for reading CheckBoxWithUrl's attributes with
     * obtainStyledAttributes.
     */
    public static final class StyleableIds {
        /**
         * This is R's own array, not a copy, since only the reference is assigned; writing into
         * its elements would change R.styleable.CheckBoxWithUrl too.
         */
        public static final int[] CheckBoxWithUrl = R.styleable.CheckBoxWithUrl;
        /**
         * Each index is a position in the TypedArray that obtainStyledAttributes returns for
         * CheckBoxWithUrl, so it is passed to getString or getColor on that TypedArray, never to a
         * Resources lookup.
         */
        public static final int CheckBoxWithUrl_pCheckBoxContent = R.styleable.CheckBoxWithUrl_pCheckBoxContent;
        public static final int CheckBoxWithUrl_pAgreeItemContent = R.styleable.CheckBoxWithUrl_pAgreeItemContent;
        public static final int CheckBoxWithUrl_pCheckBoxContentColor = R.styleable.CheckBoxWithUrl_pCheckBoxContentColor;
        /**
         * A new attribute needs both a line here and the matching entry in the CheckBoxWithUrl
         * declare-styleable, since R generates the index only from that declaration.
         */
        public static final int CheckBoxWithUrl_pAgreeItemContentColor = R.styleable.CheckBoxWithUrl_pAgreeItemContentColor;
    }
}
