// Stand-in for the phone-number auth SDK's page config (not served here): the builder keeps every value it is
// given under the setter's name (less "set"); two-value setters keep a list.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) { return put("appPrivacyColor", Arrays.asList(baseColor, color)); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", Arrays.asList(name, url)); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("appPrivacyTwo", Arrays.asList(name, url)); }
        public Builder setBottomNavColor(int value) { return put("bottomNavColor", value); }
        public Builder setCheckedImgPath(String value) { return put("checkedImgPath", value); }
        public Builder setLightColor(boolean value) { return put("lightColor", value); }
        public Builder setLogBtnBackgroundPath(String value) { return put("logBtnBackgroundPath", value); }
        public Builder setLogBtnHeight(int value) { return put("logBtnHeight", value); }
        public Builder setLogBtnOffsetY(int value) { return put("logBtnOffsetY", value); }
        public Builder setLogBtnText(String value) { return put("logBtnText", value); }
        public Builder setLogBtnTextColor(int value) { return put("logBtnTextColor", value); }
        public Builder setLogBtnTextSize(int value) { return put("logBtnTextSize", value); }
        public Builder setLogBtnWidth(int value) { return put("logBtnWidth", value); }
        public Builder setLogoHeight(int value) { return put("logoHeight", value); }
        public Builder setLogoImgPath(String value) { return put("logoImgPath", value); }
        public Builder setLogoWidth(int value) { return put("logoWidth", value); }
        public Builder setNavColor(int value) { return put("navColor", value); }
        public Builder setNavHidden(boolean value) { return put("navHidden", value); }
        public Builder setNavReturnHidden(boolean value) { return put("navReturnHidden", value); }
        public Builder setNavReturnImgHeight(int value) { return put("navReturnImgHeight", value); }
        public Builder setNavReturnImgPath(String value) { return put("navReturnImgPath", value); }
        public Builder setNavReturnImgWidth(int value) { return put("navReturnImgWidth", value); }
        public Builder setNavReturnScaleType(ImageView.ScaleType value) { return put("navReturnScaleType", value); }
        public Builder setNavText(String value) { return put("navText", value); }
        public Builder setNavTextSize(int value) { return put("navTextSize", value); }
        public Builder setNumFieldOffsetY(int value) { return put("numFieldOffsetY", value); }
        public Builder setNumberColor(int value) { return put("numberColor", value); }
        public Builder setNumberSize(int value) { return put("numberSize", value); }
        public Builder setPageBackgroundPath(String value) { return put("pageBackgroundPath", value); }
        public Builder setPrivacyAlertAlignment(int value) { return put("privacyAlertAlignment", value); }
        public Builder setPrivacyAlertBackgroundColor(int value) { return put("privacyAlertBackgroundColor", value); }
        public Builder setPrivacyAlertBefore(String value) { return put("privacyAlertBefore", value); }
        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable value) { return put("privacyAlertBtnBackgroundImgDrawable", value); }
        public Builder setPrivacyAlertBtnContent(String value) { return put("privacyAlertBtnContent", value); }
        public Builder setPrivacyAlertBtnHeigth(int value) { return put("privacyAlertBtnHeigth", value); }
        public Builder setPrivacyAlertBtnHorizontalMargin(int value) { return put("privacyAlertBtnHorizontalMargin", value); }
        public Builder setPrivacyAlertBtnOffsetY(int value) { return put("privacyAlertBtnOffsetY", value); }
        public Builder setPrivacyAlertBtnTextColor(int value) { return put("privacyAlertBtnTextColor", value); }
        public Builder setPrivacyAlertBtnTextSize(int value) { return put("privacyAlertBtnTextSize", value); }
        public Builder setPrivacyAlertBtnVerticalMargin(int value) { return put("privacyAlertBtnVerticalMargin", value); }
        public Builder setPrivacyAlertBtnWidth(int value) { return put("privacyAlertBtnWidth", value); }
        public Builder setPrivacyAlertCloseBtnShow(boolean value) { return put("privacyAlertCloseBtnShow", value); }
        public Builder setPrivacyAlertCloseImgHeight(int value) { return put("privacyAlertCloseImgHeight", value); }
        public Builder setPrivacyAlertCloseImgWidth(int value) { return put("privacyAlertCloseImgWidth", value); }
        public Builder setPrivacyAlertCloseScaleType(ImageView.ScaleType value) { return put("privacyAlertCloseScaleType", value); }
        public Builder setPrivacyAlertContentAlignment(int value) { return put("privacyAlertContentAlignment", value); }
        public Builder setPrivacyAlertContentBaseColor(int value) { return put("privacyAlertContentBaseColor", value); }
        public Builder setPrivacyAlertContentColor(int value) { return put("privacyAlertContentColor", value); }
        public Builder setPrivacyAlertContentHorizontalMargin(int value) { return put("privacyAlertContentHorizontalMargin", value); }
        public Builder setPrivacyAlertContentTextSize(int value) { return put("privacyAlertContentTextSize", value); }
        public Builder setPrivacyAlertContentVerticalMargin(int value) { return put("privacyAlertContentVerticalMargin", value); }
        public Builder setPrivacyAlertCornerRadiusArray(int[] value) { return put("privacyAlertCornerRadiusArray", value); }
        public Builder setPrivacyAlertEnd(String value) { return put("privacyAlertEnd", value); }
        public Builder setPrivacyAlertEntryAnimation(String value) { return put("privacyAlertEntryAnimation", value); }
        public Builder setPrivacyAlertExitAnimation(String value) { return put("privacyAlertExitAnimation", value); }
        public Builder setPrivacyAlertHeight(int value) { return put("privacyAlertHeight", value); }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) { return put("privacyAlertIsNeedAutoLogin", value); }
        public Builder setPrivacyAlertIsNeedShow(boolean value) { return put("privacyAlertIsNeedShow", value); }
        public Builder setPrivacyAlertMaskIsNeedShow(boolean value) { return put("privacyAlertMaskIsNeedShow", value); }
        public Builder setPrivacyAlertOneColor(int value) { return put("privacyAlertOneColor", value); }
        public Builder setPrivacyAlertOperatorColor(int value) { return put("privacyAlertOperatorColor", value); }
        public Builder setPrivacyAlertThreeColor(int value) { return put("privacyAlertThreeColor", value); }
        public Builder setPrivacyAlertTitleContent(String value) { return put("privacyAlertTitleContent", value); }
        public Builder setPrivacyAlertTwoColor(int value) { return put("privacyAlertTwoColor", value); }
        public Builder setPrivacyAlertWidth(int value) { return put("privacyAlertWidth", value); }
        public Builder setPrivacyOffsetY_B(int value) { return put("privacyOffsetY_B", value); }
        public Builder setPrivacyOneColor(int value) { return put("privacyOneColor", value); }
        public Builder setPrivacyOperatorColor(int value) { return put("privacyOperatorColor", value); }
        public Builder setPrivacyState(boolean value) { return put("privacyState", value); }
        public Builder setPrivacyThreeColor(int value) { return put("privacyThreeColor", value); }
        public Builder setPrivacyTwoColor(int value) { return put("privacyTwoColor", value); }
        public Builder setSloganHidden(boolean value) { return put("sloganHidden", value); }
        public Builder setStatusBarColor(int value) { return put("statusBarColor", value); }
        public Builder setStatusBarHidden(boolean value) { return put("statusBarHidden", value); }
        public Builder setSwitchAccText(String value) { return put("switchAccText", value); }
        public Builder setSwitchAccTextColor(int value) { return put("switchAccTextColor", value); }
        public Builder setSwitchAccTextSize(int value) { return put("switchAccTextSize", value); }
        public Builder setSwitchOffsetY(int value) { return put("switchOffsetY", value); }
        public Builder setUncheckedImgPath(String value) { return put("uncheckedImgPath", value); }
        public Builder setVendorPrivacyPrefix(String value) { return put("vendorPrivacyPrefix", value); }
        public Builder setVendorPrivacySuffix(String value) { return put("vendorPrivacySuffix", value); }
        public Builder setWebNavColor(int value) { return put("webNavColor", value); }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
