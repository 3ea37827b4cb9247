/*
 * Lists output formats and turns a tap into a conversion request. Each row shows one format in
 * upper case. A tap opens a dialog whose name field starts as "video_" plus the current Unix time
 * in seconds. Submit passes the format as stored and the typed name to
 * ConversionActivity.ConvertVideo. Cancel closes the dialog and converts nothing.
 */
package com.alvenor.facddlab.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.ConversionActivity;
import com.alvenor.facddlab.R;

import java.util.ArrayList;

/**
 * One row per output format. A tap asks for a file name and hands format and name to
 * ConversionActivity.ConvertVideo.
 */
public class ConversionRecyclerAdapter extends RecyclerView.Adapter<ConversionRecyclerAdapter.ViewHolder> {

    /**
     * context is used only to inflate rows; activity hosts the dialogs and receives the chosen
     * format and name.
     */
    Context context;
    ArrayList<String> formats;
    ConversionActivity activity;

    public ConversionRecyclerAdapter(Context context, ArrayList<String> formats, ConversionActivity activity) {
        this.context = context;
        this.formats = formats;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_conversion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener below can capture this row's format.
        final String format = formats.get(position);
        // Only the label is upper-cased: "mp4" shows as "MP4" but is passed on as "mp4".
        holder.formatTxt.setText(format.toUpperCase());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the activity, not on context, because a dialog needs an
                // activity window.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels, not dp.
                params.setMargins(50, 0, 50, 100);
                final EditText input = new EditText(activity);
                input.setLayoutParams(params);
                input.setGravity(Gravity.TOP | Gravity.START);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                input.setLines(1);
                input.setMaxLines(1);
                // The seconds suffix makes untouched default names unlikely to collide.
                input.setText("video_" + Long.valueOf(System.currentTimeMillis() / 1000).toString());
                layout.addView(input, params);
                builder.setMessage("Set file name");
                builder.setTitle("Enter Name");
                builder.setView(layout);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog.
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name is refused by ConvertVideo with a toast.
                        activity.ConvertVideo(format, input.getText().toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView formatTxt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            formatTxt = itemView.findViewById(R.id.formatConversion);
        }
    }
}
