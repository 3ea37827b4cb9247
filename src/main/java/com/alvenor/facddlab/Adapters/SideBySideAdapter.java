/*
 * Binds each side-by-side clip to a thumbnail and a volume bar, and writes every volume change to
 * two places: the clip's model and the VideoVolume singleton, chosen by position. Binding first
 * puts the clip back at full volume. After that, the bar's listener maps 0–100 onto 0.0–1.0, and a
 * tap on the thumbnail hands the list and the current position to the activity's menu.
 */
package com.alvenor.facddlab.Adapters;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.SideBySideActivity;
import com.alvenor.facddlab.Models.Model_SideBySide;
import com.alvenor.facddlab.Models.VideoVolume;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.VideoUtils;

import java.util.ArrayList;

/**
 * Shows the side-by-side clips, each with a volume bar from 0 to 100 %. Position 0 sets
 * VideoVolume's first volume and position 1 its second, matching ffmpeg inputs 0 and 1.
 */
public class SideBySideAdapter extends RecyclerView.Adapter<SideBySideAdapter.ViewHolder> {

    private SideBySideActivity activity;
    private ArrayList<Model_SideBySide> al_video;

    public SideBySideAdapter(SideBySideActivity activity, ArrayList<Model_SideBySide> al_video) {
        this.activity = activity;
        this.al_video = al_video;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.joins_item_side_by_side, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The uri is resolved to a file path first, because the thumbnail call takes a path.
        String path = VideoUtils.getRealPathFromURI(activity, al_video.get(position).getUri());
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
        holder.thumbnail.setImageBitmap(thumb);

        // A freshly shown clip plays at full volume until its bar is moved.
        holder.volume.setOnSeekBarChangeListener(null);
        // This is set while no listener is attached, so it fires no callback; the matching volume
        // is written directly on the next line.
        holder.volume.setProgress(100);
        setVolume(position, 1.0f);
        holder.volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value is progress divided by 100, so a bar at 40 gives 0.4. The position is
                // read when the bar moves, not captured at bind.
                setVolume(holder.getAdapterPosition(), progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openContextualMenu(al_video, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Position 0 writes the first volume, and any other position writes the second.
     */
    private void setVolume(int position, float volume) {
        if (position == 0) {
            VideoVolume.getInstance().setFirstvolume(volume);
        } else {
            VideoVolume.getInstance().setSecondvolume(volume);
        }
        // The model keeps the same value as the singleton, so each clip remembers its own volume.
        al_video.get(position).setVolume(volume);
    }

    @Override
    public int getItemCount() {
        return al_video.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        SeekBar volume;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            volume = itemView.findViewById(R.id.volume);
        }
    }
}
