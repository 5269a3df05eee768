// Stand-in for Shanyan one-tap sign-in (com.chuanglan.shanyan_sdk): the look of the sign-in page. The
// stand-in never shows the page (see OneKeyLoginManager), so the settings are accepted and unused.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {

    public static class Builder {
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavTextSize(int size) { return this; }
        public Builder setNavReturnBtnWidth(int width) { return this; }
        public Builder setNavReturnBtnHeight(int height) { return this; }
        public Builder setNavReturnImgPath(Drawable drawable) { return this; }
        public Builder setNavReturnBtnOffsetX(int offset) { return this; }
        public Builder setAuthBGImgPath(Drawable drawable) { return this; }
        public Builder setLogoOffsetY(int offset) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacyText(String before, String separator, String and, String after) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyOffsetBottomY(int offset) { return this; }
        public Builder setSwitchOffsetY(int offset) { return this; }
        public Builder setSwitchAccTextColor(int color) { return this; }
        public Builder setSwitchAccTextSize(int size) { return this; }
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) { return this; }
        public Builder setLoadingView(View view) { return this; }

        /**
         * Returns an empty config that holds none of the builder's values, whereas the library's
         * config carries every setting given to the builder.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
