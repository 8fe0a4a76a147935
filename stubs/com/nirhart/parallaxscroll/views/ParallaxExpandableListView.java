// Stand-in for ParallaxExpandableListView of the nirhart ParallaxScroll library (not served by
// any registry): the app uses it only as a field type, so it is a plain ExpandableListView.
package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ParallaxExpandableListView extends ExpandableListView {

    public ParallaxExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
