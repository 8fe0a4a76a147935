/*
 * Shows a list of picked images as thumbnails in a RecyclerView, each row inflated from one layout
 * and filled by Picasso. The adapter runs in one of two modes fixed at construction. With init
 * set, every row shows the same plus icon and the list only sets the row count. Otherwise each row
 * loads its ImageEntry's path, either as a URL or as a local file. Clicks on a row's image go to
 * the listener given to setOnItemClickListener, with the row's adapter position and the adapter's
 * mode.
 */
package com.norlerix.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norlerix.merchant.R;
import com.norlerix.merchant.util.AppLog;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ImagesHolder> {

    /**
     * The adapter reads this list on every count and bind, so a caller's changes to it show once
     * the RecyclerView is notified.
     */
    public ArrayList<ImageEntry> list;
    private Context con;
    /**
     * Each adapter's rows call the listener set on that adapter; a click before it is set throws a
     * NullPointerException.
     */
    private OnItemClickListener mOnItemClickLister;
    /**
     * Mode flag fixed at construction, handed to each holder and reported to the click listener.
     */
    private boolean init;


    public ImagePreviewAdapter(ArrayList<ImageEntry> list, Context con, boolean ini) {
        this.list = list;
        this.con = con;
        this.init = ini;

    }

    @Override
    public ImagesHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_stop_image, parent, false);
        return new ImagesHolder(view, init);
    }

    @Override
    public void onBindViewHolder(ImagesHolder holder, int position) {

        if (init) {

            // In this mode the position is ignored, so every row gets the same icon.
            File f = new File("/android_asset/icon_plus.png");
            Picasso.with(con).load(f).into(holder.imgImage);
        } else {
            ImageEntry imgurl = list.get(position);
            AppLog.Log("getting path", "" + imgurl.path);
            // Paths containing the host string go to Picasso as a URL; any other path, such as a
            // gallery path on the device, is opened as a File.
            if (imgurl.path.contains("imagehost.example")) {
                Picasso.with(con).load(imgurl.path).into(holder.imgImage);

            } else {

                File imgFile = new File(imgurl.path);
                Picasso.with(con)
                        .load(imgFile)
                        .into(holder.imgImage);

            }


        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the list in both modes, so in init mode a list of one entry gives
        // one plus icon.
        return list.size();
    }

    public class ImagesHolder extends RecyclerView.ViewHolder {
        ImageView imgImage;
        /**
         * Stored per holder, but the click handler reports the adapter's init field rather than
         * this copy.
         */
        boolean inita;


        public ImagesHolder(View itemView, boolean ini) {
            super(itemView);
            this.inita = ini;


            imgImage = itemView.findViewById(R.id.img_view);

            imgImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The position is read at click time, so it follows any moves since bind; it
                    // can be NO_POSITION (-1) while the row is being removed, and that value is
                    // passed on unchanged.
                    int pos = getAdapterPosition();
                    AppLog.Log("onitemclicj", "getting on item click " + pos);
                    mOnItemClickLister.onItemClicked(v, pos, init);

                }
            });


        }


    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {

        this.mOnItemClickLister = mItemClickListener;

    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position, boolean init);
    }

}
