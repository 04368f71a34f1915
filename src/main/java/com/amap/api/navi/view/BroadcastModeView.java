/*
 * Builds a control for choosing the navigation broadcast mode. init attaches a layout and finds a
 * button group, three option buttons (silence, concise, detail), two dividers and a separate
 * broadcast button, and gives each image button a day and a night image pair. It then creates an
 * o8 presenter with this view, and bind and unbind pass the navigation state and the teardown on
 * to it. The getters let code outside this class reach the child views; the view keeps no state
 * beyond those references.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.o8;
import com.amap.api.navi.R;
import com.amap.api.navi.core.m;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.view.nightmode.NightModeImageView;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeView;

public class BroadcastModeView extends FrameLayout implements j {
    private NightModeImageView broadcastButtonView;
    private NightModeImageView broadcastConcise;
    private NightModeImageView broadcastDetail;
    private NightModeView broadcastDivider1;
    private NightModeView broadcastDivider2;
    private NightModeLinearLayout broadcastGroup;
    private NightModeImageView broadcastSilence;
    /**
     * Assigned as the last step of init, after every child lookup, so the presenter is never
     * created while the child fields are still unresolved.
     */
    private o8 presenter;

    public BroadcastModeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The lookups below search this view's own hierarchy, so they come after this a8.a call,
        // which receives the layout id and this view. A missing id gives null, and the setter call
        // on that null would throw.
        a8.a(context, R.layout.amap_navi_lbs_broadcast_mode_view, this);
        this.broadcastGroup = (NightModeLinearLayout) findViewById(R.id.broadcast_btn_group);
        this.broadcastSilence = (NightModeImageView) findViewById(R.id.navi_lbs_silence);
        // In each m.a call the selected-state image name comes first and the plain name second,
        // and every day and night pair here keeps that order.
        this.broadcastSilence.setDayModeImage(m.a(context, "btn_broadcast_silence_day_selected", "btn_broadcast_silence_day"));
        this.broadcastSilence.setNightModeImage(m.a(context, "btn_broadcast_silence_night_selected", "btn_broadcast_silence_night"));
        this.broadcastConcise = (NightModeImageView) findViewById(R.id.navi_lbs_concise);
        this.broadcastConcise.setDayModeImage(m.a(context, "btn_broadcast_concise_day_selected", "btn_broadcast_concise_day"));
        this.broadcastConcise.setNightModeImage(m.a(context, "btn_broadcast_concise_night_selected", "btn_broadcast_concise_night"));
        this.broadcastDetail = (NightModeImageView) findViewById(R.id.navi_lbs_detail);
        this.broadcastDetail.setDayModeImage(m.a(context, "btn_broadcast_detail_day_selected", "btn_broadcast_detail_day"));
        this.broadcastDetail.setNightModeImage(m.a(context, "btn_broadcast_detail_night_selected", "btn_broadcast_detail_night"));
        this.broadcastDivider1 = (NightModeView) findViewById(R.id.broadcast_divider_1);
        this.broadcastDivider2 = (NightModeView) findViewById(R.id.broadcast_divider_2);
        this.broadcastButtonView = (NightModeImageView) findViewById(R.id.navi_sdk_lbs_broadcast);
        // The broadcast button starts with the same concise image pair as the concise option
        // button.
        this.broadcastButtonView.setDayModeImage(m.a(context, "btn_broadcast_concise_day_selected", "btn_broadcast_concise_day"));
        this.broadcastButtonView.setNightModeImage(m.a(context, "btn_broadcast_concise_night_selected", "btn_broadcast_concise_night"));
        this.presenter = new o8(this);
    }

    @Override
    public void bind(n8 naviState) {
        // Guards the non-final presenter field that init assigns; unbind uses the same check.
        if (this.presenter != null) {
            this.presenter.a(naviState);
        }
    }

    public NightModeImageView getBroadcastButtonView() {
        return this.broadcastButtonView;
    }

    public NightModeImageView getBroadcastConcise() {
        return this.broadcastConcise;
    }

    public NightModeImageView getBroadcastDetail() {
        return this.broadcastDetail;
    }

    public NightModeView getBroadcastDivider1() {
        return this.broadcastDivider1;
    }

    public NightModeView getBroadcastDivider2() {
        return this.broadcastDivider2;
    }

    public NightModeLinearLayout getBroadcastGroup() {
        return this.broadcastGroup;
    }

    public NightModeImageView getBroadcastSilence() {
        return this.broadcastSilence;
    }

    public void unbind() {
        if (this.presenter != null) {
            this.presenter.b();
        }
    }

    public BroadcastModeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public BroadcastModeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }
}
