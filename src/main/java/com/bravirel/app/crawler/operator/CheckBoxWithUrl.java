/*
 * Compound view showing a checkbox with label text beside a separate clickable agreement text,
 * both configured from styled XML attributes. The constructor reads the two texts and colors and
 * inflates the child layout into itself. onFinishInflate then finds the two children, applies the
 * stored values and registers this view as their click listener. Clicking the checkbox toggles a
 * local checked flag that starts true. Clicking the agreement text forwards to an optional
 * listener.
 */
package com.bravirel.app.crawler.operator;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import crawler.res.AppResources;

public class CheckBoxWithUrl extends FrameLayout implements View.OnClickListener {

    private final int defaultTextColor;
    private final int mainColor;
    /**
     * Starts true and changes only in onClick, which pushes it to the CheckBox; isChecked reports
     * this flag, not the CheckBox's own state.
     */
    private boolean checked = true;

    private TextView agreeItemView;

    private String checkBoxContent;

    private String agreeContent;


    private int checkBoxContentColor;

    private int agreeContentColor;

    private OnAgreeItemClickListener agreeItemClickListener;

    private CheckBox checkBox;

    public void setOnAgreeItemClickListener(OnAgreeItemClickListener agreeItemClickListener) {
        this.agreeItemClickListener = agreeItemClickListener;
    }

    private Context context;

    public CheckBoxWithUrl(Context context) {
        this(context, null);
    }

    public CheckBoxWithUrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxWithUrl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // These two resource colors are the fallbacks used when the content-color attributes are
        // absent from the XML.
        defaultTextColor = getResources().getColor(AppResources.ColorIds.load_txt_color_6);

        mainColor = getResources().getColor(AppResources.ColorIds.load_main_bule);

        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.CheckBoxWithUrl);

        if (array != null) {

            checkBoxContent = array.getString(AppResources.StyleableIds.CheckBoxWithUrl_pCheckBoxContent);

            agreeContent = array.getString(AppResources.StyleableIds.CheckBoxWithUrl_pAgreeItemContent);


            checkBoxContentColor = array.getColor(AppResources.StyleableIds.CheckBoxWithUrl_pCheckBoxContentColor, defaultTextColor);

            agreeContentColor = array.getColor(AppResources.StyleableIds.CheckBoxWithUrl_pAgreeItemContentColor, mainColor);

            // The TypedArray must be recycled after all reads, so every attribute is copied into
            // fields first.
            array.recycle();
        }


        // attachToRoot is true, so the inflated children become direct children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(AppResources.LayoutIds.aar_check_box, this, true);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The text and color setters below use these two children, so calling them before this
        // point finds null fields.
        checkBox = (CheckBox) findViewById(AppResources.ViewIds.cbox);
        agreeItemView = (TextView) findViewById(AppResources.ViewIds.iAgreeItem);


        setCheckBoxContent(checkBoxContent);
        setAgreeContent(agreeContent);

        setCheckBoxContentColor(checkBoxContentColor);
        setAgreeContentColor(agreeContentColor);

        checkBox.setOnClickListener(this);
        agreeItemView.setOnClickListener(this);


    }

    /**
     * 设置复选框文字
     *
     * @param url 内容
     */
    public void setCheckBoxContent(String url) {
        // Null or empty text leaves the layout's existing label; non-empty text gets a leading tab
        // to space it from the box.
        if (!TextUtils.isEmpty(url)) {
            checkBox.setText("\t" + url);
        }
    }

    public void setAgreeContent(String url) {
        // Null or empty text keeps whatever the layout already shows for the agreement item.
        if (!TextUtils.isEmpty(url)) {

            agreeItemView.setText(url);
        }
    }

    public void setCheckBoxContentSize(float size) {
        checkBox.setTextSize(size);
    }

    public void setAgreeContentSize(float size) {
        agreeItemView.setTextSize(size);
    }

    public void setCheckBoxContentColor(int color) {
        checkBox.setTextColor(color);
    }

    public void setAgreeContentColor(int color) {
        agreeItemView.setTextColor(color);
    }

    public boolean isChecked() {
        return checked;
    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Both children share this listener, so their ids tell the clicks apart; clicks from any
        // other id are ignored.
        if (id == AppResources.ViewIds.iAgreeItem) {
            if (agreeItemClickListener != null) {
                agreeItemClickListener.onAgreeItemClick();
            }
        } else if (id == AppResources.ViewIds.cbox) {
            // The CheckBox is set from the stored flag after it is toggled; for example, true
            // becomes false and the box shows unchecked.
            checked = !checked;
            checkBox.setChecked(checked);

        }
    }

    /**
     * 条款点击事件
     */
    public interface OnAgreeItemClickListener {
        void onAgreeItemClick();
    }

}
