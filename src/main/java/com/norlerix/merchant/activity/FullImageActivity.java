/*
 * Shows one image, fetched with Picasso from the "path" intent extra, under a toolbar titled with
 * the app name, and lets the user save a copy. The stored language is applied before the layout is
 * inflated. Tapping the image or the toolbar arrow both go through onBackPressed, which closes the
 * screen. The save button loads the same URL again into a Target, which writes the bitmap as a
 * JPEG into the public DCIM folder under a name taken from the current time in milliseconds.
 */
package com.norlerix.merchant.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.norlerix.merchant.R;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.AppSharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FullImageActivity extends AppCompatActivity {


    /**
     * Kept in a field so the save button's listener downloads the same address the image view
     * shows.
     */
    String url = "";
    /**
     * The save button's target, held here because Picasso keeps its targets only weakly and a
     * collected one would never be called.
     */
    private Target saveTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated views take their text and layout
        // direction from the stored language.
        setLanguage();
        setContentView(R.layout.activity_full_image);
        modifyActionBar(getString(R.string.app_name));

        // Assumes the launching intent carried extras; the "path" value is used as both the
        // display URL and the download URL.
        url = getIntent().getExtras().getString("path");
        final ImageView imageView = findViewById(R.id.full_image_view);

        Picasso.with(this).load(url).into(imageView);
        showUpNavigationIcon();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button saveImage = findViewById(R.id.btn_save_img);
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name is the click time in milliseconds, so a click at 12345 ms saves
                // "12345.jpg".
                imageDownload(view.getContext(),url,String.valueOf(System.currentTimeMillis()));

            }
        });


    }

    public void modifyActionBar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvtitle = toolbar.findViewById(R.id.toolbar_title);
        tvtitle.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void showUpNavigationIcon() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the image tap and the toolbar arrow end here, so either one closes the activity.
        finish();
    }

    public void setLanguage() {
        AppSharedPref pref = new AppSharedPref(this);
        // Falls back to "en" when no language has been stored.
        String lang = pref.get(AppSharedPref.Key.LANGUAGE, "en");
        Locale myLocale = new Locale(lang);
        Configuration conf = getResources().getConfiguration();
        conf.locale = myLocale;
        Locale.setDefault(myLocale);
        // setLayoutDirection only exists from API 17, so older devices get the locale but not a
        // right-to-left layout flip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(conf.locale);
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
    }

    /**
     * Starts a separate Picasso request from the displayed one; the ".jpg" suffix is added here,
     * not by the caller.
     */
    public void imageDownload(Context ctx, String url, String filename) {
        saveTarget = getTarget(filename + ".jpg");
        Picasso.with(ctx)
                .load(url)
                .into(saveTarget);
    }

    /**
     * onBitmapFailed and onPrepareLoad do nothing, so a failed download ends without any message
     * to the user.
     */
    private Target getTarget(final String fileName) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                final File file = new File(path.getAbsolutePath(), fileName);
                // The zero delay posts the file write as a later message on the main looper, so it
                // runs after this callback has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Creates DCIM if it is missing; the result is ignored, and a failure
                            // shows up as an IOException or a missing file below.
                            path.mkdirs();
                            file.createNewFile();
                            // createNewFile returns false when the name is already taken, so
                            // existence is checked instead, and an existing file with that name is
                            // overwritten.
                            if (file.exists()) {
                                AppLog.Log("file page",file.getAbsolutePath());
                                FileOutputStream ostream = new FileOutputStream(file);
                                try {
                                    // Compresses at JPEG quality 80 on a 0 to 100 scale.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                                    ostream.flush();
                                } finally {
                                    ostream.close();
                                }
                                createDoneToast();
                            } else {
                                AppLog.Log("file not exists", file.getAbsolutePath());
                            }

                        } catch (IOException e) {
                            Log.e("IOException", "image not saved", e);
                            Toast.makeText(FullImageActivity.this, R.string.image_save_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }, 0);


            }


            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }

    private void createDoneToast() {
        Toast.makeText(FullImageActivity.this, R.string.image_saved, Toast.LENGTH_LONG).show();
    }

}
