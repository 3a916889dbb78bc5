/*
 * Adjusts a fragment's title bar height on older Android versions.
 */
package com.dradaria.base;

import android.app.Fragment;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradaria.R;
import com.dradaria.utils.CommonUtils;

public class BaseFragment extends Fragment {

	/**
	 * On API levels below 19 the bar's height is replaced with R.dimen.low_title_height; on 19 and
	 * above, or for a null or empty bar, nothing changes.
	 */
	public void adjustTitleBarHeight(LinearLayout titleBar) {
		if(!CommonUtils.isEmptyObjectStrict(titleBar) ) {
			if(Build.VERSION.SDK_INT < 19 ) {
				ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
				lp.height = (int) getResources().getDimension(R.dimen.low_title_height);
				titleBar.setLayoutParams(lp);
			}
		}
	}
}
