/*
 * A section header that inflates one TextView and sets its title from the first styleable
 * attribute in XML, or later through setSectionTitle.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavel.blue.R;

public class BlueSectionView extends LinearLayout {

    private TextView mTvSection;

    public BlueSectionView(Context context) {
        super(context);
        init();
    }

    public BlueSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlueSectionView, 0, 0);

        try {
            // This runs unconditionally, and getString returns null when the attribute is absent.
            // An XML header without a title therefore shows empty text instead of any text the
            // layout defines.
            mTvSection.setText(ta.getString(0));
        } finally {
            ta.recycle();
        }
    }

    public BlueSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_blue_section,this,true);
        mTvSection = findViewById(R.id.tv_section);
    }

    public void setSectionTitle(String title){
        mTvSection.setText(title);
    }

}
