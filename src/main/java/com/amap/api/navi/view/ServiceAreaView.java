/*
 * Builds a service-area panel from two layouts, a compact one and an expanded one. Each has a row
 * of six icons and its own text fields, and every child is exposed through a getter. bind passes
 * data to an x8 created with this view, and unbind does nothing. init looks up both layouts once.
 * When nc.c() returns a value other than 0 or 1, init then shrinks every text in the expanded
 * layout to 60 percent.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.nc;
import com.amap.api.col._3nsl.x8;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;

public class ServiceAreaView extends FrameLayout implements j {
    /**
     * Created before the constructor runs init, so the presenter receives this view while every
     * child field is still null.
     */
    private final x8 presenter = new x8(this);

    LinearLayout front_info;//正常显示的服务区布局
    private FrameLayout service_ly;
    LinearLayout front_info_inner;
    LinearLayout service_icons;
    /**
     * Fixed at six slots, filled in init by resource id in the order petrol, catering, toilet,
     * repair, shopping, hotel. icon_more uses the same order.
     */
    ImageView[] icon = new ImageView[6];
    /**
     * Despite its name, this field holds the view with id service_name.
     */
    TextView service_dis;


    private FrameLayout service_more_ly;//展开显示的服务区布局
    LinearLayout front_info_more;
    LinearLayout front_info_inner_more;
    LinearLayout service_container_more;
    LinearLayout service_icons_more;
    ImageView[] icon_more = new ImageView[6];
    TextView service_name_more, service_distance_more;

    public ServiceAreaView(Context context) {
        super(context);
        init(context);
    }

    public ServiceAreaView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceAreaView(Context context,
                           AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        a8.a(context,R.layout.amap_navi_lbs_service_area,this);
        service_ly = (FrameLayout) findViewById(R.id.navigation_service_ly);
        // These lookups are limited to service_ly's subtree, so similarly named ids in the
        // expanded layout are not searched.
        front_info = (LinearLayout) service_ly.findViewById(R.id.rest_front_info);
        front_info_inner = (LinearLayout) service_ly.findViewById(R.id.rest_front_info_inner);
        service_icons = (LinearLayout) service_ly.findViewById(R.id.service_ly_icon);
        icon[0] = (ImageView) service_icons.findViewById(R.id.service_area_navi_icon_petrol);
        icon[1] = (ImageView) service_icons.findViewById(R.id.service_area_navi_icon_catering);
        icon[2] = (ImageView) service_icons.findViewById(R.id.service_area_navi_icon_toilet);
        icon[3] = (ImageView) service_icons.findViewById(R.id.service_area_navi_icon_repair);
        icon[4] = (ImageView) service_icons.findViewById(R.id.service_area_navi_icon_shopping);
        icon[5] = (ImageView) service_icons.findViewById(R.id.service_area_navi_icon_hotel);
        service_dis = (TextView) service_ly.findViewById(R.id.service_name);

        //服务区展开的部分id初始化
        service_more_ly = (FrameLayout) findViewById(R.id.navigation_service_more_ly);
        front_info_more = (LinearLayout) service_more_ly.findViewById(R.id.rest_front_info_more);
        front_info_inner_more = (LinearLayout) service_more_ly.findViewById(R.id.rest_front_info_inner_more);
        service_container_more = (LinearLayout) service_more_ly.findViewById(R.id.service_container);
        service_icons_more = (LinearLayout) service_more_ly.findViewById(R.id.service_more_ly_icon);
        icon_more[0] = (ImageView) service_icons_more.findViewById(R.id.service_area_navi_icon_petrol_more);
        icon_more[1] = (ImageView) service_icons_more.findViewById(R.id.service_area_navi_icon_catering_more);
        icon_more[2] = (ImageView) service_icons_more.findViewById(R.id.service_area_navi_icon_toilet_more);
        icon_more[3] = (ImageView) service_icons_more.findViewById(R.id.service_area_navi_icon_repair_more);
        icon_more[4] = (ImageView) service_icons_more.findViewById(R.id.service_area_navi_icon_shopping_more);
        icon_more[5] = (ImageView) service_icons_more.findViewById(R.id.service_area_navi_icon_hotel_more);
        service_name_more = (TextView) service_more_ly.findViewById(R.id.service_name_more);
        service_distance_more = (TextView) service_more_ly.findViewById(R.id.service_distance);
        // Must run after service_more_ly is assigned, because the scaling walks that layout's
        // children.
        adjustTextSizeForNonChinese();
    }

    private void adjustTextSizeForNonChinese() {
        // Values 0 and 1 leave text sizes unchanged. Any other value scales only the expanded
        // layout; the compact layout keeps its sizes.
        int appLang = nc.c();
        if (appLang != 0 && appLang != 1) {
            if (service_more_ly == null) {
                return;
            }
            float scaleFactor = 0.6f;
            scaleTextSizeRecursive(service_more_ly, scaleFactor);
        }
    }

    /**
     * Depth-first walk: each TextView's size is multiplied, and each other ViewGroup is descended
     * into. Sizes are read and written in pixels, so density and font scale are not applied a
     * second time. Example: a 30px text becomes 18px at factor 0.6. A second call would shrink it
     * again, to 10.8px.
     */
    private void scaleTextSizeRecursive(ViewGroup container, float scaleFactor) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                float originalSize = tv.getTextSize();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize * scaleFactor);
            } else if (child instanceof ViewGroup) {
                scaleTextSizeRecursive((ViewGroup) child, scaleFactor);
            }
        }
    }

    @Override
    public void bind(n8 data) {
        presenter.a(data);
    }

    public LinearLayout getFront_info() {
        return front_info;
    }

    public LinearLayout getFront_info_inner() {
        return front_info_inner;
    }

    public LinearLayout getFront_info_inner_more() {
        return front_info_inner_more;
    }

    public LinearLayout getFront_info_more() {
        return front_info_more;
    }

    public ImageView[] getIcon() {
        return icon;
    }

    public ImageView[] getIcon_more() {
        return icon_more;
    }

    public LinearLayout getService_container_more() {
        return service_container_more;
    }

    public TextView getService_dis() {
        return service_dis;
    }

    public TextView getService_distance_more() {
        return service_distance_more;
    }

    public LinearLayout getService_icons() {
        return service_icons;
    }

    public LinearLayout getService_icons_more() {
        return service_icons_more;
    }

    public FrameLayout getService_ly() {
        return service_ly;
    }

    public FrameLayout getService_more_ly() {
        return service_more_ly;
    }

    public TextView getService_name_more() {
        return service_name_more;
    }

    public void unbind() {
        // Nothing to release
    }
}
