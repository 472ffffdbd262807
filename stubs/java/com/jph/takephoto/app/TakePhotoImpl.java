// Stand-in for the TakePhoto picker library (not the real library), a small working replacement: the fragment starts
// ACTION_PICK (one image), ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE (up to a limit) or ACTION_IMAGE_CAPTURE (into a
// new MediaStore entry, or a file when there is none); the fragment's onActivityResult must be forwarded here. Each
// picked Uri becomes a file path (file Uri, MediaStore DATA column, or else a copy in the cache dir) handed back in a
// TImage; there is no cropping or compressing, so the compress path is the file path.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {

    private static final int RC_PICK = 0x3a01;
    private static final int RC_MULTI = 0x3a02;
    private static final int RC_CAPTURE = 0x3a03;

    private final Fragment fragment;
    private final TakeResultListener listener;
    private Uri captureUri;
    private int limit = 1;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        limit = 1;
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RC_PICK);
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment.startActivityForResult(intent, RC_MULTI);
    }

    @Override
    public void onPickFromCapture() {
        limit = 1;
        Context context = fragment.getContext();
        captureUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (captureUri == null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            captureUri = Uri.fromFile(new File(dir, "take_" + System.currentTimeMillis() + ".jpg"));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, RC_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK && requestCode != RC_MULTI && requestCode != RC_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (requestCode == RC_CAPTURE) {
            uris.add(captureUri);
        } else if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < limit; i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        TResult result = new TResult(new ArrayList<TImage>());
        if (uris.isEmpty()) {
            listener.takeFail(result, "没有选择图片");
            return;
        }
        try {
            for (Uri uri : uris) {
                result.getImages().add(new TImage(pathOf(uri)));
            }
        } catch (IOException e) {
            listener.takeFail(result, "图片读取失败");
            return;
        }
        listener.takeSuccess(result);
    }

    private String pathOf(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = fragment.getContext();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // the provider has no file column; the image is copied below
        }
        File file = new File(context.getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no data: " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
