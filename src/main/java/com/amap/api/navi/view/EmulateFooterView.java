/*
 * Holds the simulated-navigation footer, with a container, an exit text, a continue text and a
 * speed-mode text found in one layout. A q8 presenter made with this view receives the navigation
 * state in bind and the teardown in unbind. The getters expose the children to that presenter and
 * to other callers.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.q8;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;

public class EmulateFooterView extends FrameLayout implements j {
    private NightModeLinearLayout emulatorContainer;
    private DynamicTextView emulatorSpeedText;
    private final q8 presenter;
    private NightModeTextView simNaviBackView;
    private NightModeTextView simNaviRightView;

    public EmulateFooterView(Context context) {
        super(context);
        // The presenter is built before init, so while q8's constructor runs every child getter
        // still returns null; the other two constructors keep the same order.
        this.presenter = new q8(this);
        init(context);
    }

    private void init(Context context) {
        a8.a(context, R.layout.ae_simnavi_port_footer, this);
        this.emulatorContainer = (NightModeLinearLayout) findViewById(R.id.emulator_container);
        this.simNaviBackView = (NightModeTextView) findViewById(R.id.exit_navigation_sim);
        this.simNaviRightView = (NightModeTextView) findViewById(R.id.autonavi_continue_navi);
        this.emulatorSpeedText = (DynamicTextView) findViewById(R.id.autonavi_speed_mode);
    }

    @Override
    public void bind(n8 naviState) {
        this.presenter.a(naviState);
    }

    public NightModeLinearLayout getEmulatorContainer() {
        return this.emulatorContainer;
    }

    public DynamicTextView getEmulatorSpeedText() {
        return this.emulatorSpeedText;
    }

    public NightModeTextView getSimNaviBackView() {
        return this.simNaviBackView;
    }

    public NightModeTextView getSimNaviRightView() {
        return this.simNaviRightView;
    }

    public void unbind() {
        // The presenter field is final and set in every constructor, so this call needs no null
        // check.
        this.presenter.a();
    }

    public EmulateFooterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.presenter = new q8(this);
        init(context);
    }

    public EmulateFooterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.presenter = new q8(this);
        init(context);
    }
}
