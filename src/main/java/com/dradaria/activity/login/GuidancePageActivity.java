/*
 * Full-screen first-run guide that pages through two welcome images and then opens
 * NewMainActivity. initImages fills the drawable list, setupPager hands it to a private
 * PagerAdapter that inflates one image layout per page, and a page listener shows the close button
 * only on page index 1, the second of the two images. Tapping that button starts the main screen
 * and finishes this activity.
 */
package com.dradaria.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GuidancePageActivity extends Activity {

    /**
     * Filled by xUtils injection in onCreate.
     */
    @ViewInject(R.id.vp_welcome_page_top)
    private ViewPager welcomePager;

    @ViewInject(R.id.ib_guidance_page)
    private ImageButton guidanceButton;

    protected int pageIndex;

    private List<Integer> imageIds;

    // 单击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        // Ignores rapid repeat taps, then replaces this screen with NewMainActivity; finishing
        // keeps the guide off the back stack.
        public void onClick(View view) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(GuidancePageActivity.this, NewMainActivity.class);
            startActivity(intent);
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guidance_page_activity);
        org.xutils.x.view().inject(this);
        // 初始化控件
        initImages();
        // initImages must run first, since loadImages hands imageIds to the adapter.
        loadImages();
        addClick();
    }

    private void addClick() {
        guidanceButton.setOnClickListener(clickListener);
    }

    private void loadImages() {
        // Shows the two welcome pages from the list built by initImages.
        setupPager(imageIds);
    }

    private void initImages() {
        imageIds = new ArrayList<Integer>();
        imageIds.add(R.drawable.welcom1);
        imageIds.add(R.drawable.welcom2);
    }

    private void setupPager(List<Integer> ids) {
        welcomePager.setAdapter(new GuidancePagerAdapter(ids));
        welcomePager.setCurrentItem(0);
        welcomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Index 1 is the last page only while the list holds exactly two images; adding
                // images means changing this check.
                if (1 == page) {
                    showButton();
                } else {
                    hideButton();
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageIds = null;
    }

    /**
     * Each page's view is also its key object: instantiateItem returns the inflated layout,
     * isViewFromObject compares by identity, and destroyItem removes that same view.
     */
    private class GuidancePagerAdapter extends PagerAdapter {

        private List<Integer> images;

        private LayoutInflater inflater;

        GuidancePagerAdapter(List<Integer> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The page count follows the list, so it is two while initImages adds two drawables.
            return images.size();
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.home_page_top_item, container,
                    false);
            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.image);
            // The drawable is set as a background, so it is stretched to the view's bounds rather
            // than scaled like an image source.
            imageView.setBackgroundResource(images.get(position));
            container.addView(imageLayout, 0);
            return imageLayout;
        }

    }

    // 显示关闭界面的控件
    public void showButton() {
        // Called from onPageSelected when page index 1 is selected.
        guidanceButton.setVisibility(View.VISIBLE);
    }

    // 隐藏关闭界面的控件
    public void hideButton() {
        // GONE rather than INVISIBLE, so the button takes no layout space on the first page.
        guidanceButton.setVisibility(View.GONE);
    }
}
