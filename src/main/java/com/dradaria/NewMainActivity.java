/*
 * Hosts the main three-tab screen, where the home, bill and mine fragments share one container and
 * a tab switch hides all of them before showing or adding the chosen one. onCreate runs initViews,
 * which asks for phone-state permission, restores the login state from preferences, shows the home
 * tab and then wires up the tab listener. The bill and mine tabs need a logged-in state; otherwise
 * the previous tab stays checked and the login screen opens. currentRadio and currentIndex track
 * the active tab and are updated together on every switch. onResume may show a one-time tooltip
 * over the bill tab.
 */
package com.dradaria;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dradaria.activity.login.LoginActivity;
import com.dradaria.base.BaseActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.fragment.BillFragment;
import com.dradaria.fragment.NewMineFragment;
import com.dradaria.newmodel.home.NewHomeFragment;
import com.dradaria.utils.DoubleBackExit;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.x;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class NewMainActivity extends BaseActivity implements NewMineFragment.MineCallback{

    //点击导航栏的特效
    public TourGuide tourGuide;
    private RadioButton homeRadio;
    private RadioButton billRadio;
    private RadioButton mineRadio;
    private FragmentManager fragmentManager;
    /**
     * Static, so the permission callback created in requestPhonePermission stays reachable; each
     * call replaces it.
     */
    public static PermissionListener permissionListener;

    private NewHomeFragment homeFragment;
    private BillFragment billFragment;
    private NewMineFragment mineFragment;
    private DoubleBackExit backKeyHandler;
    private ArrayList<RadioButton> radioButtons;

    private String imei;
    /**
     * Last tab the user actually reached; it is re-checked when a login-gated tab is refused.
     */
    private RadioButton currentRadio;

    /**
     * Index paired with currentRadio (0 home, 1 bill, 2 mine), used to recolour the tabs on
     * refusal.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        // xUtils view injection runs before initViews, which still looks up the radio buttons by
        // id itself.
        x.view().inject(this);
        initViews();
        addClick();

        // On API 19 and above the navigation bar is also made translucent, in addition to the
        // status bar set in initViews.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this activity gets the status bar styling right after
        // inflation.
        StatusBarHelper.apply(this);
    }

    private void requestPhonePermission() {
        // The granted path reads the device id, stores it under local_tel_info/deviceId and then
        // validates it. The denied path exits the whole app, so the screen cannot be used without
        // READ_PHONE_STATE.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                    PreferenceStore.getInstance().putString("local_tel_info", "deviceId", imei);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                checkImei();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                BaseAplication.getInstance().exitApp();
            }
        };
        new TedPermission(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("运行来借钱需要访问您的手机状态\n\n请到设置-权限管理中打开电话状态权限")
                .setDeniedCloseButtonText("退出")
                .setGotoSettingButtonText("设置")
                .setPermissions(new String[]{"android.permission.READ_PHONE_STATE"})
                .check();
    }

    private void addClick() {
        homeRadio.setOnClickListener(tabClickListener);
        billRadio.setOnClickListener(tabClickListener);
        mineRadio.setOnClickListener(tabClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        String isfirst = PreferenceStore.getInstance().getString2("local_shared_file", "show_bill", "");
        String needfitst = PreferenceStore.getInstance().getString2("local_shared_file", "need_bill", "");
        // The tooltip shows once. It needs show_bill to be "true" and need_bill not yet "true",
        // and need_bill is written first, so a later resume skips this block.
        if ("true".equals(isfirst) && !"true".equals(needfitst)) {
            PreferenceStore.getInstance().putString("local_shared_file", "need_bill", "true");
            // The tooltip slides from (-100,300) to (50,-70) over 2000 ms with a bounce and stays
            // at its end position.
            Animation enterAnimation = new TranslateAnimation(-100, 50, 300, -70);
            enterAnimation.setDuration(2000);
            enterAnimation.setFillAfter(true);
            enterAnimation.setInterpolator(new BounceInterpolator());
            ToolTip toolTip = new ToolTip()
                    .setGravity(Gravity.LEFT | Gravity.TOP)
                    .setBackgroundColor(Color.parseColor("#34a8ff"))
                    .setShadow(true)
                    .setEnterAnimation(enterAnimation)
                    .setDescription("更多账单信息可以在这里查看哦");
            Overlay overlay = new Overlay()
                    .disableClick(true)
                    .setHoleRadius(90)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the overlay dismisses the guide; tourGuide is assigned below
                            // before any tap can happen.
                            tourGuide.cleanUp();
                        }
                    });
            // Uses the click technique with no pointer, and the overlay cuts a 90-radius hole over
            // the bill tab.
            tourGuide = TourGuide.init(this)
                    .with(TourGuide.Technique.CLICK)
                    .setPointer((Pointer) null)
                    .setToolTip(toolTip)
                    .setOverlay(overlay)
                    .playOn(billRadio);
        }
    }


    public void showFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // All existing fragments are hidden before the reset below, so instances dropped by the
        // update flag stay hidden in the container instead of showing under the new ones.
        hideFragments(ft);
        // When the update flag is set, the cached references are cleared and the flag is reset, so
        // each tab builds a fresh fragment the next time it is shown.
        if (AppConfig.isUpdating) {
            homeFragment = null;
            billFragment = null;
            mineFragment = null;
            AppConfig.isUpdating = false;
        }
        // An existing fragment is only shown again, which keeps its state; a missing one is
        // created and added to the shared container. An index outside 0 to 2 leaves everything
        // hidden.
        switch (index) {
            case 0:
                if (homeFragment != null) {
                    ft.show(homeFragment);
                } else {
                    homeFragment = new NewHomeFragment();
                    ft.add(R.id.fg_home_fragment, homeFragment);
                }
                break;
            case 1:
                if (billFragment != null) {
                    ft.show(billFragment);
                } else {
                    billFragment = new BillFragment();
                    ft.add(R.id.fg_home_fragment, billFragment);
                }
                break;
            case 2:
                if (mineFragment != null) {
                    ft.show(mineFragment);
                } else {
                    mineFragment = new NewMineFragment();
                    ft.add(R.id.fg_home_fragment, mineFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    public void hideFragments(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (billFragment != null) {
            ft.hide(billFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }

    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Home is always open; bill and mine need the logged-in flag set by loadLoginState or
            // by login.
            switch (v.getId()) {
                case R.id.rb_home:
                    showFragment(0);
                    updateTabColors(homeRadio, 0);
                    currentRadio = homeRadio;
                    currentIndex = 0;
                    break;
                case R.id.rb_bill:
                    if (BaseAplication.getInstance().getLoggedIn()) {
                        showFragment(1);
                        updateTabColors(billRadio, 1);
                        currentRadio = billRadio;
                        currentIndex = 1;
                    } else {
                        // When not logged in, the radio group has already checked the tapped tab.
                        // Its check is undone and the previous tab is recoloured and re-checked
                        // before login opens.
                        updateTabColors(currentRadio, currentIndex);
                        billRadio.setChecked(false);
                        currentRadio.setChecked(true);
                        Intent intent = new Intent();
                        intent.setClass(NewMainActivity.this, LoginActivity.class);
                        NewMainActivity.this.startActivity(intent);
                    }
                    break;
                case R.id.rb_mine:
                    if (BaseAplication.getInstance().getLoggedIn()) {
                        showFragment(2);
                        updateTabColors(mineRadio, 2);
                        currentRadio = mineRadio;
                        currentIndex = 2;
                    } else {
                        updateTabColors(currentRadio, currentIndex);
                        mineRadio.setChecked(false);
                        currentRadio.setChecked(true);
                        Intent intent = new Intent();
                        intent.setClass(NewMainActivity.this, LoginActivity.class);
                        NewMainActivity.this.startActivity(intent);
                    }
                    break;
            }
        }
    };//点击监听事件

    /**
     * 切换时切换文字的颜色
     */
    protected void updateTabColors(RadioButton radioButton, int clickIndex) {
        // Colour depends only on clickIndex: for clickIndex 1, index 1 gets the highlight blue and
        // indices 0 and 2 get grey.
        for (int i = 0; i < radioButtons.size(); i++) {
            if (i == clickIndex) {
                radioButtons.get(i).setTextColor(Color.parseColor("#34a8ff"));
            } else {
                radioButtons.get(i).setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    private void checkImei() {
        // Null covers a refused read, and empty covers a device that returns no id; either case
        // leaves only an exit button.
        if (imei == null || "".equals(imei)) {
            ProcessDialogs.showOneButtonDialog("无法获取手机IMEI信息\n\n请至安全中心允许应用获取IMEI信息", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseAplication.getInstance().exitApp();
                }
            });
        }
    }

    private void initViews() {
        // The permission request starts first, but its result arrives later through the listener,
        // so the rest of setup does not wait for it.
        requestPhonePermission();
        applyStatusBarStyle(R.color.transparent);
        BaseAplication.getInstance().setCurrentActivity(this);

        // Login state must be restored before any tab click, because the listener checks it.
        loadLoginState();
        homeRadio = (RadioButton) findViewById(R.id.rb_home);
        billRadio = (RadioButton) findViewById(R.id.rb_bill);
        mineRadio = (RadioButton) findViewById(R.id.rb_mine);
        fragmentManager = getFragmentManager();
        // The home fragment is shown before the radio list exists; showFragment does not use that
        // list.
        showFragment(0);

        backKeyHandler = new DoubleBackExit(this, BaseAplication.getInstance());

        // List order defines the tab indices used by updateTabColors: 0 home, 1 bill, 2 mine.
        radioButtons = new ArrayList<RadioButton>() {
            {
                add(homeRadio);
                add(billRadio);
                add(mineRadio);
            }
        };

        currentRadio = homeRadio;
        currentIndex = 0;
    }

    private void loadLoginState() {
        // Only the exact string "true" counts as logged in, and a missing key defaults to "false".
        // When logged in, the access token, user id and phone are copied from the same preference
        // file into UserInfo.
        String islogin = PreferenceStore.getInstance().getString2("local_shared_file", "islogin", "false");
        if ("true".equals(islogin)) {
            BaseAplication.getInstance().setLoggedIn(true);
            PreferenceStore preferenceStore = new PreferenceStore();
            String accessToken = preferenceStore.getString2("local_shared_file", "accessToken", "");
            String userid = preferenceStore.getString2("local_shared_file", "userId", "");
            String userPhone = PreferenceStore.getInstance().getString2("local_shared_file", "userPhone", "");
            UserInfo.getInstance().setAccessToken(accessToken);
            UserInfo.getInstance().setUserId(userid);
            UserInfo.getInstance().setUserPhone(userPhone);
        } else {
            BaseAplication.getInstance().setLoggedIn(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is fully delegated, and its return value decides whether the event is
            // consumed.
            return backKeyHandler.handleBackKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void applyStatusBarStyle(int colorResource) {
        // The colour argument is not read; on API 19 and above the status bar is simply made
        // translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(true);
        }
    }

    @Override
    @TargetApi(19)

    public void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves other window flags alone; the
        // attributes must be written back to take effect.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.bqs.risk.df.android.a_2.i();
    }

    @Override
    public void onBorrowProcessClick() {
        // Called from the mine fragment, this switches to home the same way a home tap does. It
        // also checks the radio button itself, because no user click did it.
        showFragment(0);
        homeRadio.setChecked(true);
        updateTabColors(homeRadio,0);
        currentRadio = homeRadio;
        currentIndex = 0;
    }
}
