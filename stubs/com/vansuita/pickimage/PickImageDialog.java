// Stand-in for PickImageDialog of the vansuita PickImage library (not served by any registry): it
// opens the system picker for an image and hands the hosting activity, when it is an IPickResult,
// the decoded bitmap and a file path (content that is not a file is copied into the cache).
package com.vansuita.pickimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageDialog extends DialogFragment {

    private static final int REQUEST_PICK = 1;

    /**
     * The setup argument is ignored, and onCreate goes straight to the system image picker. The
     * PickImage library instead builds its dialog from PickSetup and offers a choice of camera or
     * gallery.
     */
    public static PickImageDialog on(FragmentManager fm, PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.show(fm, PickImageDialog.class.getName());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && getActivity() instanceof IPickResult) {
            PickResult result;
            try {
                Uri uri = data.getData();
                String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
                result = new PickResult(decode(uri), path, null);
            } catch (IOException e) {
                result = new PickResult(null, null, e);
            }
            ((IPickResult) getActivity()).onPickResult(result);
        }
        dismiss();
    }

    private Bitmap decode(Uri uri) throws IOException {
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private String copyToCache(Uri uri) throws IOException {
        File file = File.createTempFile("pick", ".jpg", getActivity().getCacheDir());
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
