/*
 * Checkbox preference whose title may wrap over several lines; the four constructors only forward
 * to the parent class.
 */
package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference {
    public CustomCheckboxPreference(Context context) {
        super(context);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // The parent binds first, so the multi-line setting applied afterwards to the title
        // TextView overrides whatever it set; the null check covers layouts without an
        // android.R.id.title view.
        super.onBindViewHolder(holder);
        TextView v = (TextView) holder.findViewById(android.R.id.title);
        if (v != null) {
            v.setSingleLine(false);
        }
    }
}
