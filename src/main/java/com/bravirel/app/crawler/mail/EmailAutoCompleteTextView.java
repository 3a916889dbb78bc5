/*
 * An AutoCompleteTextView whose suggestions come from a given list of addresses, shown in the
 * platform's one-line dropdown rows.
 */
package com.bravirel.app.crawler.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

/** A mail address field that suggests the given addresses. */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    public EmailAutoCompleteTextView(Context context) {
        super(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmailList(ArrayList<String> emails) {
        // A null list leaves the current adapter, if any, unchanged.
        if (emails != null) {
            setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, emails));
        }
    }
}
