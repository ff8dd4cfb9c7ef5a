// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry serves: only the members this app calls.
package cn.finalteam.galleryfinal;

/**
 * The builder has no defaults here, so a color that is never set stays 0, which is fully
 * transparent; the library's builder starts from its own default theme colors instead.
 */
public class ThemeConfig {
    int titleBarBgColor;
    int titleBarTextColor;
    int titleBarIconColor;
    int fabNornalColor;
    int fabPressedColor;
    int checkNornalColor;
    int checkSelectedColor;
    int iconBack;
    int iconRotate;
    int iconCrop;
    int iconCamera;

    public static class Builder {
        private final ThemeConfig mConfig = new ThemeConfig();

        public Builder setTitleBarBgColor(int color) {
            mConfig.titleBarBgColor = color;
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            mConfig.titleBarTextColor = color;
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            mConfig.titleBarIconColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            mConfig.fabNornalColor = color;
            return this;
        }

        public Builder setFabPressedColor(int color) {
            mConfig.fabPressedColor = color;
            return this;
        }

        public Builder setCheckNornalColor(int color) {
            mConfig.checkNornalColor = color;
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            mConfig.checkSelectedColor = color;
            return this;
        }

        public Builder setIconBack(int resId) {
            mConfig.iconBack = resId;
            return this;
        }

        public Builder setIconRotate(int resId) {
            mConfig.iconRotate = resId;
            return this;
        }

        public Builder setIconCrop(int resId) {
            mConfig.iconCrop = resId;
            return this;
        }

        public Builder setIconCamera(int resId) {
            mConfig.iconCamera = resId;
            return this;
        }

        public ThemeConfig build() {
            return mConfig;
        }
    }
}
