// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry serves: only the members this app calls.
// The stand-in picker has no editor, rotator, cropper or preview: those settings are kept but have no effect.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    int mutiSelectMaxSize = 1;
    boolean enableEdit;
    boolean enableRotate;
    boolean rotateReplaceSource;
    boolean cropSquare;
    boolean enableCamera;
    boolean enablePreview;

    public static class Builder {
        private final FunctionConfig mConfig = new FunctionConfig();

        public Builder setMutiSelectMaxSize(int maxSize) {
            mConfig.mutiSelectMaxSize = maxSize;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            mConfig.enableEdit = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            mConfig.enableRotate = enable;
            return this;
        }

        public Builder setRotateReplaceSource(boolean replace) {
            mConfig.rotateReplaceSource = replace;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            mConfig.cropSquare = square;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            mConfig.enableCamera = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            mConfig.enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return mConfig;
        }
    }
}
