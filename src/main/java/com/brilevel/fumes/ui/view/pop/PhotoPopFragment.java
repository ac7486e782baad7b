/*
 * A fragment with no layout that newInit adds to the host so it can receive camera and album
 * results. show offers camera or album. The camera writes straight into a new cache file, while
 * album picks are copied into cache files. Each file is downsampled when bounds were set, then its
 * path goes to the listener one photo at a time. limit decides whether the album allows multiple
 * selection and caps how many picked items are taken.
 */
package com.brilevel.fumes.ui.view.pop;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.permission.PermTool;
import cn.syritra.applib.permission.callback.PermSimpleCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册选图：无界面Fragment，加在宿主Activity上接收拍照和选图的返回，照片存为缓存目录下的文件，路径交给监听
 */
public class PhotoPopFragment extends Fragment {
    private static final String TAG = PhotoPopFragment.class.getSimpleName();
    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_ALBUM = 2;

    private BaseActivity act;
    private PhotoPopListener listener;
    /**
     * BNPhotoPopLayout在照片增删时交来剩余数量，此前为它的默认上限
     */
    private int limit = 5;
    /**
     * Both must be above 0 for scaling to run; the default of 0 keeps photos at full size.
     */
    private int imgX, imgY;
    /**
     * Created just before the camera starts and read back when its result arrives.
     */
    private File camFile;

    public static PhotoPopFragment newInit(BaseActivity act) {
        PhotoPopFragment pop = new PhotoPopFragment();
        // The activity is kept in a field rather than passed as an argument.
        pop.act = act;
        // commitAllowingStateLoss lets the add go through even after the host's state has been
        // saved.
        act.getSupportFragmentManager().beginTransaction().add(pop, null).commitAllowingStateLoss();
        return pop;
    }

    public PhotoPopFragment setPhotoListener(PhotoPopListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 照片最大尺寸（宽x高像素），更大的照片按2的倍数缩小；未设置时保持原图
     */
    public void setImg(int x, int y) {
        imgX = x;
        imgY = y;
    }

    /**
     * 本次最多还可获取的照片数量
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void show() {
        new AlertDialog.Builder(act).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The camera starts only after the permission is granted; a denial does
                    // nothing further.
                    PermTool.with(act).request(new String[]{Manifest.permission.CAMERA}).callback(REQ_CAMERA, new PermSimpleCallBack(act, REQ_CAMERA) {
                        @Override
                        protected void onResult(boolean isAllGranted) {
                            if (isAllGranted) startCamera();
                        }
                    });
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    // Multiple selection is offered only when more than one photo may still be
                    // taken.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
                    // Started from the fragment so the result arrives in this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQ_ALBUM);
                }
            }
        }).show();
    }

    private void startCamera() {
        camFile = newFile();
        // The authority must match a FileProvider declared for this package. The content Uri lets
        // the camera app write into the cache file.
        Uri uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", camFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns without calling the listener.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQ_CAMERA) {
            // The photo is already in camFile, so the result intent is not read.
            back(camFile);
        } else if (requestCode == REQ_ALBUM && data != null) {
            ClipData clip = data.getClipData();
            // A single pick arrives through getData and a multiple pick through ClipData.
            if (clip == null) {
                copy(data.getData());
            } else {
                // limit is read once: the listener may lower it for every photo it receives.
                for (int i = 0, n = Math.min(clip.getItemCount(), limit); i < n; i++) {
                    copy(clip.getItemAt(i).getUri());
                }
            }
        }
    }

    private File newFile() {
        File dir = new File(act.getCacheDir(), "photo");
        dir.mkdirs();
        // nanoTime keeps names apart for files created in quick succession.
        return new File(dir, "IMG_" + System.nanoTime() + ".jpg");
    }

    /**
     * 选中的图片复制成文件
     */
    private void copy(Uri uri) {
        File file = newFile();
        try (InputStream in = act.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns 0 or -1.
            for (int len; (len = in.read(buf)) > 0; ) out.write(buf, 0, len);
        } catch (IOException e) {
            // On failure the listener is not called for this item.
            LogUtils.w(TAG, "copy:" + uri, e);
            return;
        }
        back(file);
    }

    private void back(File file) {
        // Scaling runs only when both bounds were set through setImg.
        if (imgX > 0 && imgY > 0) scale(file);
        if (listener != null) listener.onGetPhoto(this, file.getAbsolutePath());
    }

    private void scale(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= imgX && opts.outHeight / (sample * 2) >= imgY) sample *= 2;
        // A photo that cannot be halved even once is left untouched.
        if (sample == 1) return;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        // The decoded bitmap is written back over the same file as JPEG at quality 90.
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);
        try (OutputStream out = new FileOutputStream(file)) {
            if (bmp != null) bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.w(TAG, "scale:" + file, e);
        }
    }
}
