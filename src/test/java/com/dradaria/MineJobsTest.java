/*
 * Goes through the mine-tab screens as a user would, each against the stub server. These are the
 * personal centre, message centre, fund details, invitation sharing, feedback, customer service,
 * city picker and the shared web page screen. bill() writes loan records straight into the user's
 * server data and returns the live record, so a test can change it and refresh a screen to see the
 * change. share() presses one button of the WeChat share popup and returns the request left in
 * WXAPIFactory.lastRequest. fetch() reads a page from the server directly to check what a WebView
 * was sent to.
 */
package com.dradaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bqs.risk.df.android.a_2;
import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.activity.ConsultActivity;
import com.dradaria.activity.loan.RepaymentActivity;
import com.dradaria.activity.setting.CitySelecterActivity;
import com.dradaria.activity.setting.FeedBackActivity;
import com.dradaria.activity.setting.InfoCenterActivity;
import com.dradaria.activity.setting.InviteFriendsActivity;
import com.dradaria.activity.setting.MoneyDetailsActivity;
import com.dradaria.beans.MoneyDetailsBean;
import com.dradaria.config.AppConfig;
import com.dradaria.customview.citySelector.CityListAdapter;
import com.dradaria.customview.citySelector.SideBar;
import com.dradaria.customview.citySelector.SortableCity;
import com.dradaria.fragment.NewMineFragment;
import com.dradaria.fragment.info.PersonalInfoFragment;
import com.dradaria.testing.AppTest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine-tab jobs of issue 5, each as a user goes through them. */
public class MineJobsTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Grants the permission list a_2.a returns for these flags, and gives the telephony
        // service a fixed device id for screens that read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(a_2.a(false, true, true, true));
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
    }

    @Test
    public void mineTabShowsThePersonalCenterRefreshesAndEachRowOpensItsScreen() throws Exception {
        String phone = newPhone();
        User u = login(phone);
        // An open 1000 bill: bill() sets 1014.00 owed and 0.00 repaid, and the centre's state then
        // reads as repay now.
        Map<String, Object> bill = bill(u, 1000, null);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        tap(main, R.id.rb_mine);
        waitFor(() -> "立即还款".equals(text(main, R.id._tv_borrow_state)));
        // The phone shows its first three and last four digits around four stars; for 13900000001
        // that is 139****0001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(main, R.id.tv_user_tel));
        assertEquals("信息认证", text(main, R.id.tv_mine_show_what));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_add_bank).getVisibility());

        // bill() returned the very map kept in the user's data, so these edits mark the loan
        // repaid on the server, and onRefresh then shows the go-borrow state.
        bill.put("alreadyAmount", "1060.00");
        bill.put("repaidOn", LocalDate.now().toString());
        ((NewMineFragment) fragment(main, NewMineFragment.class)).onRefresh();
        waitFor(() -> "去借款".equals(text(main, R.id._tv_borrow_state)));

        // rows and screens are parallel arrays of nine: tapping rows[i] must start the activity
        // named screens[i] under com.dradaria.activity.
        int[] rows = {R.id.tv_user_tel, R.id.img_info, R.id.rl_info_verfy, R.id.rl_money_details, R.id.rl_red_packet,
                R.id.rl_add_bank, R.id.rl_invite_friends, R.id.rl_more, R.id.rl_kefu};
        String[] screens = {"setting.SettingActivity", "setting.InfoCenterActivity", "verify.AllNewVerifyActivity",
                "setting.MoneyDetailsActivity", "redpac.RedPacketActivity", "verify.AddCardNewActivity",
                "setting.InviteFriendsActivity", "setting.SettingTwoActivity", "ConsultActivity"};
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            assertEquals("com.dradaria.activity." + screens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The borrow-process row starts no screen; it switches the main screen to the home tab.
        tap(main, R.id.rl_borrow_process);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    @Test
    public void messageCentreLoadsBothTabsAndARepayCallStartsTheChannelChoice() throws Exception {
        User u = login(newPhone());
        bill(u, 800, null);
        Map<String, String> card = new HashMap<>();
        card.put("bankFlag", "ICBC");
        card.put("bankName", "中国工商银行");
        card.put("bankNo", "6222020000000001");
        u.data.put("verify.card", card);
        InfoCenterActivity a = Robolectric.buildActivity(InfoCenterActivity.class).setup().get();
        WebView personal = (WebView) a.findViewById(R.id.webview_more_activity_center);
        String url = shadowOf(personal).getLastLoadedUrl();
        // The first tab loads a message page of type 0 carrying the user's token and id, and
        // fetching it shows the repay-now text for the open 800 bill.
        assertEquals(AppConfig.serviceUrl + "/innerh5/message?type=0&token=" + u.token + "&userId=" + u.id, url);
        assertTrue(fetch(url).contains("立即还款"));
        // The right-hand tab is a NoticeFragment whose own WebView loads type 1.
        tap(a, R.id.tv_choose_right);
        WebView notice = (WebView) fragment(a, com.dradaria.fragment.info.NoticeFragment.class).getView()
                .findViewById(R.id.webview_more_activity_center);
        assertTrue(shadowOf(notice).getLastLoadedUrl().contains("/innerh5/message?type=1&"));

        // Runs the page-load client callbacks and reloads the page so the WebView is in its loaded
        // state before the bridge named android is called.
        shadowOf(personal).performSuccessfulPageLoadClientCallbacks();
        personal.loadUrl(url);
        idle();
        ((PersonalInfoFragment.JsBridge) shadowOf(personal).getJavascriptInterface("android")).startFunction("{\"action\":\"repay\"}");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(RepaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fundDetailsListThreeKindsPageOnAndShowTheEmptyState() throws Exception {
        User u = login(newPhone());
        // Four repaid bills of 500, 600, 700 and 800, repaid today and one to three days back.
        for (int i = 0; i < 4; i++) {
            bill(u, 500 + i * 100, LocalDate.now().minusDays(i).toString());
        }
        MoneyDetailsActivity a = Robolectric.buildActivity(MoneyDetailsActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_money_details);
        // The four bills give twelve rows, ten on the first page and two more after onLoadMore,
        // with exactly three distinct types among them.
        waitFor(() -> rows(list) == 10);
        a.onLoadMore();
        waitFor(() -> rows(list) == 12);
        Set<String> kinds = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            // getAdapter returns the header-wrapping adapter, so each index is shifted past the
            // header views.
            kinds.add(((MoneyDetailsBean.dataEntity.listEntity) list.getAdapter().getItem(i + headers(list))).getType());
        }
        assertEquals(3, kinds.size());
        View row = list.getAdapter().getView(headers(list), null, list);
        // The amount must carry a sign and two decimals, such as +507.00 or -507.00.
        assertTrue(((android.widget.TextView) row.findViewById(R.id.tv_money)).getText().toString().matches("[+-]\\d+\\.\\d\\d"));

        // With the bills gone, a refresh must show the empty-state background.
        u.data.remove("loan.bills");
        a.onRefresh();
        waitFor(() -> a.findViewById(R.id.none_bg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void inviteSharesTheServersTitleTextAndLinkToChatAndMoments() throws Exception {
        User u = login(newPhone());
        InviteFriendsActivity a = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webview_invite_now);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppConfig.apiBaseUrlAlias + "/Mobile/Index/invitation?userId=" + u.id, url);
        // The invitation page, fetched with the token added, contains the invite code YQ followed
        // by the user id.
        assertTrue(fetch(url + "&accessToken=" + u.token).contains("YQ" + u.id));
        // Waits until loading has ended, shown either by a toast or by the progress dialog being
        // gone.
        waitFor(() -> !android.text.TextUtils.isEmpty(ShadowToast.getTextOfLatestToast()) || !processDialogShowing());

        // the page's "share" call comes on the WebView's bridge thread
        Object bridge = shadowOf(web).getJavascriptInterface("root");
        // join makes sure the call has finished before share() looks for the popup.
        Thread js = new Thread(() -> ((InviteFriendsActivity.JsBridge) bridge).hybridProtocol("{\"type\":\"share\"}"));
        js.start();
        js.join();
        SendMessageToWX.Req chat = share(a, R.id.share_weixin_btn);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        // The title holds the phone's last four digits, taken from index 7 of an 11-digit number,
        // and the description holds the invite code.
        assertEquals("好友" + u.phone.substring(7) + "邀您来借钱", chat.message.title);
        assertTrue(chat.message.description.contains("YQ" + u.id));
        assertEquals(server.baseUrl() + "/h5/invite?code=YQ" + u.id, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertNotNull(chat.message.thumbData);

        // Once the page has loaded, the invite image shows; tapping it opens the same popup, whose
        // moments button sends a timeline share.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_invite_now).getVisibility());
        tap(a, R.id.img_invite_now);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(a, R.id.share_to_cycle).scene);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        User u = login(newPhone());
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_feed_back)).setText("   ");
        tap(a, R.id.btn_submit);
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_feed_back)).getText().replace(0, 3, "还款提醒能早一天吗");
        assertEquals("您还可以输入247字", text(a, R.id.tv_more_dialogue_textchange));
        tap(a, R.id.btn_submit);
        pressDialogButton("提交成功");
        assertTrue(a.isFinishing());
        // The server keeps the feedback as a list holding this one text.
        assertEquals("[还款提醒能早一天吗]", String.valueOf(u.data.get("mine.feedback")));
    }

    @Test
    public void customerServiceShowsTheServersPhoneAndDialsIt() throws Exception {
        login(newPhone());
        ConsultActivity a = Robolectric.buildActivity(ConsultActivity.class).setup().get();
        // The number comes from the server; confirming the dial dialog starts ACTION_DIAL with the
        // dashes removed.
        waitFor(() -> "400-800-8888".equals(text(a, R.id.tv_server_phone)));
        tap(a, R.id.consult_button);
        pressDialogButton("拨打客服电话400-800-8888");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008888", dial.getDataString());
    }

    @Test
    public void cityPickerGroupsByLetterJumpsFiltersAndThePickShowsOnTheMineTab() throws Exception {
        login(newPhone());
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        tap(main, R.id.rb_mine);
        tap(main, R.id.tv_address);
        // The picker is opened for a result, and its intent is reused both to build the picker and
        // to deliver that result back.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        CitySelecterActivity a = Robolectric.buildActivity(CitySelecterActivity.class, open).setup().get();
        idle();
        ListView list = (ListView) a.findViewById(R.id.country_lvcountry);
        CityListAdapter adapter = (CityListAdapter) list.getAdapter();
        String last = "";
        // Sort letters never go down from one row to the next, starting from the empty string.
        for (int i = 0; i < adapter.getCount(); i++) {
            String letter = ((SortableCity) adapter.getItem(i)).getSortLetter();
            assertTrue(letter.compareTo(last) >= 0);
            last = letter;
        }
        assertEquals("北京", ((SortableCity) adapter.getItem(0)).getName());
        // A row shows its letter header only when it starts a group: row 0 does, and row 2 shares
        // the letter above it and does not.
        assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.tv_catalog).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, list).findViewById(R.id.tv_catalog).getVisibility());

        SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
        // Each letter gets an equal slice of the bar's height, so cell × 19.5 is the middle of
        // slice 19; the list then jumps to the first city of that section while the overlay shows
        // the letter.
        float cell = bar.getHeight() / (float) SideBar.LETTERS.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, cell * 19.5f, 0)); // "S"
        idle();
        assertEquals(adapter.getPositionForSection('S'), list.getFirstVisiblePosition());
        assertEquals("S", text(a, R.id.dialog));

        EditText filter = (EditText) a.findViewById(R.id.filter_edit);
        // The filter matches romanised spellings as well as characters: "hang" finds one city, 重庆
        // finds three entries and 长 finds two, of which row 1 is picked.
        filter.setText("hang");
        assertEquals(1, adapter.getCount());
        assertEquals("杭州", ((SortableCity) adapter.getItem(0)).getName());
        filter.setText("重庆");
        assertEquals(3, adapter.getCount()); // its districts
        filter.setText("长");
        assertEquals(2, adapter.getCount()); // 长春, 长沙
        list.performItemClick(null, 1, 1);
        // Picking returns result code 1110, and handing that result back to the main screen writes
        // the city into its address field.
        assertEquals(1110, shadowOf(a).getResultCode());
        shadowOf(main).receiveResult(open, 1110, shadowOf(a).getResultIntent());
        assertEquals("长沙", text(main, R.id.tv_address));
    }

    @Test
    public void webPagesLoadTheirUrlAndBackLeaves() throws Exception {
        User u = login(newPhone());
        Map<String, Object> bill = bill(u, 600, null);
        // Each row is the from value, the path expected after AppConfig.serviceUrl, and the title;
        // only from "4" builds its address from the order id, token and user id.
        String[][] pages = {{"1", "/activity/info?view=hongbao", "红包说明"}, {"2", "/activity/info?view=index", "帮助中心"},
                {"6", "/activity/info?view=feiyong", "费用说明"}, {"7", "/activity/info?view=aboutus", "关于我们"},
                {"11", "/innerh5/strategy", "借款攻略"},
                {"4", "/innerh5/jiekuan?id=" + bill.get("orderId") + "&token=" + u.token + "&userId=" + u.id, "所有协议"}};
        for (String[] p : pages) {
            Intent intent = new Intent().putExtra("from", p[0]).putExtra("oder_id", String.valueOf(bill.get("orderId")));
            AllWebViewActivity a = Robolectric.buildActivity(AllWebViewActivity.class, intent).setup().get();
            String url = shadowOf((WebView) a.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl();
            assertEquals(AppConfig.serviceUrl + p[1], url);
            assertEquals(p[2], text(a, R.id.tv_home_page_ceter_option));
            // The agreement page must show the loan amount, 600 here; every other page must carry
            // its title.
            assertTrue(url, fetch(url).contains("4".equals(p[0]) ? "借款金额: 600" : "<title>" + p[2]));
            tap(a, R.id.tv_home_page_left_option);
            assertTrue(a.isFinishing());
        }
    }

    /** Puts a 7-day loan of this amount into the user's loan state, repaid on the given day or open. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bill(User u, int amount, String repaidOn) {
        Map<String, Object> b = new java.util.concurrent.ConcurrentHashMap<>();
        // nanoTime gives each bill its own order id within the run.
        b.put("orderId", "T" + System.nanoTime());
        b.put("lendAmount", String.valueOf(amount));
        // Owed is the amount times 1.014 with two decimals: 1000 gives 1014.00 and 600 gives
        // 608.40.
        b.put("repayAmount", String.format("%.2f", amount * 1.014));
        b.put("days", 7);
        b.put("created", LocalDate.now().minusDays(7).toString());
        b.put("repayDate", LocalDate.now().plusDays(1).toString());
        // A repay day marks the bill fully repaid; without one nothing is repaid and the bill
        // stays open.
        b.put("alreadyAmount", repaidOn == null ? "0.00" : String.format("%.2f", amount * 1.014));
        if (repaidOn != null) {
            b.put("repaidOn", repaidOn);
        }
        ((List<Map<String, Object>>) u.data.computeIfAbsent("loan.bills", k -> new CopyOnWriteArrayList<>())).add(b);
        // The record has been appended to the user's loan.bills list, made on first use, and is
        // returned live so tests can change it afterwards.
        return b;
    }

    private static SendMessageToWX.Req share(Activity a, int button) {
        // Idles so the popup posted by the tap is showing before it is read.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Cleared so a request left by an earlier share cannot be mistaken for this one.
        WXAPIFactory.lastRequest = null;
        popup.getContentView().findViewById(button).performClick();
        // Each share button must also close the popup.
        assertTrue(!popup.isShowing());
        return (SendMessageToWX.Req) WXAPIFactory.lastRequest;
    }

    private static Fragment fragment(Activity a, Class<?> cls) {
        // Returns the first added fragment of this type, failing the test when there is none.
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static int headers(ListView list) {
        return list.getHeaderViewsCount();
    }

    private static int rows(ListView list) {
        ListAdapter ad = list.getAdapter();
        // Unwraps the header-wrapping adapter so the count leaves out headers and footers; a list
        // with no adapter yet counts as 0.
        if (ad instanceof HeaderViewListAdapter) {
            ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        return ad == null ? 0 : ad.getCount();
    }

    private static boolean processDialogShowing() {
        // Looks at the newest dialog of any kind, which covers the progress dialog.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream one token; an empty reply would throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void pressDialogButton(String message) {
        // Polls until the newest alert dialog shows exactly this message, then presses its
        // positive button and idles so the work that button posts runs.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A tap by a user, after the app's fast-click guard has passed. */
}
