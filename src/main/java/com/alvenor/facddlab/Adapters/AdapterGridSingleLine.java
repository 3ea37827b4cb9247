/*
 * Binds a list of saved videos to rows showing a thumbnail and a base name. Taps are passed back
 * to GalleryActivity: the thumbnail plays the video's uri, and the menu button opens the
 * activity's menu with the row's position and the same list.
 */
package com.alvenor.facddlab.Adapters;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.GalleryActivity;
import com.alvenor.facddlab.Models.Model_Video;
import com.alvenor.facddlab.R;

import org.apache.commons.io.FilenameUtils;

import java.util.ArrayList;

/**
 * The gallery's saved videos: thumbnail and name. A tap plays the video; the menu button opens
 * the activity's play/delete/share menu.
 */
public class AdapterGridSingleLine extends RecyclerView.Adapter<AdapterGridSingleLine.ViewHolder> {

    private GalleryActivity activity;
    /**
     * The list is held by reference and handed to the activity's menu, so changes made there show
     * up here once the adapter is notified.
     */
    private ArrayList<Model_Video> al_video;

    public AdapterGridSingleLine(GalleryActivity activity, ArrayList<Model_Video> al_video) {
        this.activity = activity;
        this.al_video = al_video;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.joins_item_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String path = al_video.get(position).getStr_path();
        // The thumbnail is decoded from the file each time a row is bound.
        holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
        // Shows the name without folder or extension: "/x/clip.mp4" shows as "clip".
        holder.name.setText(FilenameUtils.getBaseName(path));
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not when bound, so rows that have moved still
                // open the right video.
                activity.playVideo(al_video.get(holder.getAdapterPosition()).getStr_uri());
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openContextualMenu(holder.getAdapterPosition(), al_video, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return al_video.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        ImageView menu;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            menu = itemView.findViewById(R.id.menu);
        }
    }
}
