/*
 * Shows one image per item, decoded from a file path, with a matching list of URIs passed
 * alongside. setData replaces both lists and refreshes every row. The item count comes from the
 * URI list, while each row reads its image from the path list at the same position.
 */
package com.miribex.business.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.business.R;

import java.io.File;
import java.util.List;

public class UriAdapter extends RecyclerView.Adapter<UriAdapter.UriViewHolder> {
    private Context mContext;
    private List<Uri> mUris;
    private List<String> mPaths;

    public UriAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Both lists are kept by reference. paths must hold at least as many entries as uris, or
     * binding throws IndexOutOfBoundsException.
     */
    public void setData(List<Uri> uris,List<String> Paths) {
        mUris = uris;

        mPaths=Paths;
        notifyDataSetChanged();
    }

    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UriViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uri_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UriViewHolder holder, int position) {
        File file = new File(mPaths.get(position));
        // If the file is gone, the holder's image is cleared.
        if (file.exists()){

            Bitmap bm = BitmapFactory.decodeFile(mPaths.get(position));
            holder.iv_img.setImageBitmap(bm);

        } else {
            // Holders are reused, so without this a recycled row would keep the previous file's
            // image.
            holder.iv_img.setImageDrawable(null);
        }


    }

    @Override
    public int getItemCount() {
        // Before setData is called, the list is null and the adapter reports zero rows.
        return mUris == null ? 0 : mUris.size();
    }

    static class UriViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;

        UriViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
