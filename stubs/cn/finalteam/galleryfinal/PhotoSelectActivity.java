// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry serves: only the members this app calls.
// Its picker screen: lists the images of one folder (system property "galleryfinal.dir", by default the device's
// Pictures folder) for multiple choice, or takes one photo with the device's camera app.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

public class PhotoSelectActivity extends Activity {
    static final String EXTRA_CAMERA = "camera";
    private static final int REQUEST_CAMERA = 1;

    private final List<File> mFiles = new ArrayList<>();
    private CoreConfig mCoreConfig;
    private ListView mListView;
    private TextView mTitle;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCoreConfig = GalleryFinal.getCoreConfig();
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            if (savedInstanceState == null) {
                takePhoto();
            }
            return;
        }
        final ThemeConfig theme = mCoreConfig.themeConfig;
        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        mTitle = new TextView(this);
        mTitle.setBackgroundColor(theme.titleBarBgColor);
        mTitle.setTextColor(theme.titleBarTextColor);
        mTitle.setPadding(size / 4, size / 4, size / 4, size / 4);
        loadFiles();
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mFiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(PhotoSelectActivity.this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.addView(new GFImageView(PhotoSelectActivity.this), new LinearLayout.LayoutParams(size, size));
                    row.addView(new TextView(PhotoSelectActivity.this), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    row.addView(new View(PhotoSelectActivity.this), new LinearLayout.LayoutParams(size / 3, size / 3));
                }
                File file = mFiles.get(position);
                mCoreConfig.imageLoader.displayImage(PhotoSelectActivity.this, file.getPath(),
                        (GFImageView) row.getChildAt(0), new ColorDrawable(Color.LTGRAY), size, size);
                ((TextView) row.getChildAt(1)).setText(file.getName());
                row.getChildAt(2).setBackgroundColor(mListView.isItemChecked(position) ? theme.checkSelectedColor : theme.checkNornalColor);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListView.getCheckedItemCount() > GalleryFinal.getFunctionConfig().mutiSelectMaxSize) {
                    mListView.setItemChecked(position, false);
                }
                mAdapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        Button ok = new Button(this);
        ok.setText("完成");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateTitle();
    }

    /**
     * This stub lists the files of one directory directly, keeps them by file extension and sorts
     * them newest first, whereas the library asks MediaStore for images across all photo folders.
     */
    private void loadFiles() {
        File dir = new File(System.getProperty("galleryfinal.dir",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                    mFiles.add(file);
                }
            }
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    private void updateTitle() {
        mTitle.setText("选择图片 (" + mListView.getCheckedItemCount() + "/" + GalleryFinal.getFunctionConfig().mutiSelectMaxSize + ")");
    }

    private void finishSelection() {
        List<PhotoInfo> photos = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mFiles.size(); i++) {
            if (checked.get(i)) {
                photos.add(photoInfo(mFiles.get(i)));
            }
        }
        finish();
        if (!photos.isEmpty()) {
            GalleryFinal.deliverSuccess(photos);
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            GalleryFinal.deliverFailure("No camera app on this device");
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null
                || !(data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        // No EXTRA_OUTPUT is passed to the camera app, so Android returns only a small thumbnail
        // bitmap in the "data" extra, and the JPEG saved here is that thumbnail. The library
        // instead has the camera write the full-size photo to a file.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File folder = mCoreConfig.takePhotoFolder != null ? mCoreConfig.takePhotoFolder
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            GalleryFinal.deliverFailure(e.getMessage());
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        GalleryFinal.deliverSuccess(Collections.singletonList(photoInfo(file)));
    }

    private PhotoInfo photoInfo(File file) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListView != null) {
            mCoreConfig.imageLoader.clearMemoryCache();
        }
    }
}
