// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry serves: only the members this app calls.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

public class CoreConfig {
    Context context;
    ImageLoader imageLoader;
    ThemeConfig themeConfig;
    FunctionConfig functionConfig;
    File takePhotoFolder;

    public static class Builder {
        private final CoreConfig mConfig = new CoreConfig();

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            mConfig.context = context;
            mConfig.imageLoader = imageLoader;
            mConfig.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            mConfig.functionConfig = functionConfig;
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            mConfig.takePhotoFolder = folder;
            return this;
        }

        public CoreConfig build() {
            // Returns the Builder's own CoreConfig, so later setters change it; GalleryFinal's
            // build creates a new CoreConfig.
            return mConfig;
        }
    }
}
