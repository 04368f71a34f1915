/*
 * Shows an exit-navigation confirmation with an exit text and a cancel text inside one layout.
 * Every public action goes to an r8 presenter that each constructor creates before init: bind
 * passes the navigation state, the two animation starters call its a and b, and unbind calls c.
 * This class does not implement j, so bind here carries no @Override.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.r8;
import com.amap.api.navi.R;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;

public class ExitConfirmView extends FrameLayout {
    private NightModeTextView cancelNaviTv;
    private NightModeLinearLayout exitConfirmLayout;
    private NightModeTextView exitNaviTv;
    /**
     * Final and assigned before init in every constructor, so bind and the animation calls never
     * reach a null presenter.
     */
    private final r8 presenter;

    public ExitConfirmView(Context context) {
        super(context);
        this.presenter = new r8(this);
        init(context);
    }

    private void init(Context context) {
        a8.a(context, R.layout.navi_alert_layout, this);
        this.exitConfirmLayout = (NightModeLinearLayout) findViewById(R.id.navi_alert_layout);
        this.exitNaviTv = (NightModeTextView) findViewById(R.id.exit_navi_tv);
        this.cancelNaviTv = (NightModeTextView) findViewById(R.id.cancel_navi_tv);
    }

    public void bind(n8 naviState) {
        this.presenter.a(naviState);
    }

    public NightModeTextView getCancelNaviTv() {
        return this.cancelNaviTv;
    }

    public NightModeLinearLayout getExitConfirmLayout() {
        return this.exitConfirmLayout;
    }

    public NightModeTextView getExitNaviTv() {
        return this.exitNaviTv;
    }

    public void startEnterAnimation() {
        this.presenter.a();
    }

    public void startExitAnimation() {
        this.presenter.b();
    }

    /**
     * Only passes the call on; the view leaves its own visibility and children as they are.
     */
    public void unbind() {
        this.presenter.c();
    }

    public ExitConfirmView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.presenter = new r8(this);
        init(context);
    }

    public ExitConfirmView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.presenter = new r8(this);
        init(context);
    }
}
