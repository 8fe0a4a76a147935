/*
 * Shows a list of image URL strings as thumbnails in a RecyclerView. Each one is loaded through
 * Picasso, with a placeholder drawable shown until its image arrives. Each bind also gives the
 * whole row a click handler that hands that row's string to the listener given to
 * setOnItemClickListener. The init flag passed at construction is stored and given to each holder
 * but does not change what is loaded.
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

import java.util.ArrayList;

public class WebImagePreviewAdapter extends RecyclerView.Adapter<WebImagePreviewAdapter.ImagesHolder> {

    public ArrayList<String> list;
    private Context con;
    /**
     * Set on this adapter alone; bind captures whatever value it holds at bind time, which may be
     * null.
     */
    private WebImagePreviewAdapter.OnItemClickListener listener;
    private boolean init;


    public WebImagePreviewAdapter(ArrayList<String> list, Context con, boolean ini) {
        this.list = list;
        this.con = con;
        this.init = ini;

    }



    @Override
    public WebImagePreviewAdapter.ImagesHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_stop_image, parent, false);
        return new WebImagePreviewAdapter.ImagesHolder(view, init);
    }

    @Override
    public void onBindViewHolder(WebImagePreviewAdapter.ImagesHolder holder, int position) {

        // Each string is passed as is to Picasso's load as a URI string.
        String imgurl = list.get(position);
        AppLog.Log("getting path", "" + imgurl);

        Picasso.with(con)
                .load(imgurl)
                .placeholder(R.drawable.uploadimage_placeholder)
            .into(holder.imgImage);

        // This runs on every bind, so a recycled row's click handler is replaced to report its
        // current string; clicks report the string, not the position.
        holder.bind(list.get(position),  listener);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ImagesHolder extends RecyclerView.ViewHolder {
        ImageView imgImage;
        boolean inita;


        public ImagesHolder(View itemView, boolean ini) {
            super(itemView);
            this.inita = ini;


            // Only the image view is looked up here; the click handler goes on the whole row in
            // bind.
            imgImage = itemView.findViewById(R.id.img_view);



        }
        /**
         * Each call attaches a new handler to itemView, replacing the one from the row's previous
         * bind.
         */
        public void bind(final String item, final WebImagePreviewAdapter.OnItemClickListener   listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }


    }

    public void setOnItemClickListener(final WebImagePreviewAdapter.OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;

    }

    public interface OnItemClickListener {
        void onItemClick(String item);

    }

}
