/*
 * Each cell is the inflated ImageView itself, showing a drawable resource id taken straight from
 * the images array. There is one cell per array entry, and a tap passes that id on unchanged.
 */
package com.alvenor.facddlab.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.StickersActivity;
import com.alvenor.facddlab.R;

/**
 * Grid of one sticker set's images. Tapping an image adds it to the activity's sticker view.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    StickersActivity activity;
    int[] images;

    public StickersAdapter(StickersActivity activity, int[] images) {
        this.activity = activity;
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.sticker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The id is copied into a final local, so the click listener captures this bind's value
        // rather than a position that may change when the holder is recycled.
        final int resId = images[position];
        holder.imageView.setImageResource(resId);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addSticker(resId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of sticker_item to be an ImageView; any other root throws
            // ClassCastException here.
            imageView = (ImageView) itemView;
        }
    }
}
