/*
 * Runs video edits in a started service and reports progress through a LiveData of integers: 0 to
 * 100 while working, 100 on success and -1 on failure. onStartCommand reads a "type" extra and
 * copies the intent's extras into shared fields, then starts a sticker overlay, a raw FFmpeg
 * command or a speed change. The reverse type also goes down the raw command path. Each editor
 * callback posts its LiveData update to a Handler created with the service, so the values are set
 * on the main thread. Bound clients get the service through LocalBinder and observe getPercentage.
 */
package com.alvenor.facddlab.Services;

import Jni.FFmpegCmd;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.alvenor.facddlab.Models.ContextModel;
import com.alvenor.facddlab.Models.StickerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FfmpegService extends Service {
    Context context;
    /**
     * Bound to the looper of the thread that constructs the service, which for an Android service
     * is the main thread. Listener callbacks post through it because LiveData.setValue must run on
     * the main thread.
     */
    Handler handler = new Handler();
    /**
     * Progress channel: 0 to 100 while running, 100 on success and -1 on failure. It stays null
     * until onCreate runs.
     */
    public MutableLiveData<Integer> percentage;
    IBinder myBinder = new LocalBinder();
    /**
     * Clip length in seconds, converted to microseconds when handed to FFmpegCmd.exec.
     */
    int duration;
    String original_path;
    String destination_path;
    float speed;
    /**
     * The argument array that parseExecuteCommand hands to FFmpegCmd.exec.
     */
    String[] complex;
    /**
     * Set by registerClient.
     */
    private  Callbacks activity;


    public FfmpegService() {
    }

    /**
     * Presets the fields that parseExecuteCommand reads. The system builds services with the
     * no-argument constructor, and onStartCommand overwrites both fields for the nonsticker and
     * reverse types.
     */
    public FfmpegService(int duration, String[] complex) {
        this.duration = duration;
        this.complex = complex;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here and not at field declaration. onCreate runs before onBind and
        // onStartCommand, so clients and callbacks see a non-null LiveData.
        percentage = new MutableLiveData<>();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = new ContextModel().getContext();
        // Returning the base class default makes the service sticky, and a sticky restart can
        // deliver a null intent, which this check skips.
        if (intent != null) {
            // The type picks one job. Each branch fills the shared fields that its job method
            // reads, so the fields must be set before that call.
            String type = intent.getStringExtra("type");
            if (type.equals("stickers")) {
                ArrayList<String> stickersPathList = intent.getStringArrayListExtra("stickersPathList");
                // Sticker models arrive as a Serializable extra, and each index lines up with the
                // same index in stickersPathList.
                ArrayList<StickerModel> allStickers = (ArrayList<StickerModel>) intent.getSerializableExtra("allStickers");
                execStickersVideo(allStickers, stickersPathList);
            } else if (type.equals("nonsticker")) {
                // Duration arrives as a String extra in seconds and is passed on in microseconds;
                // for example, 90 gives 90000000.
                duration = Integer.parseInt(intent.getStringExtra("duration"));
                complex = intent.getStringArrayExtra("command");
                destination_path = intent.getStringExtra("destination");
                parseExecuteCommand();
            } else if (type.equals("speed")) {
                duration = Integer.parseInt(intent.getStringExtra("duration"));
                // Speed defaults to 1 when the extra is absent and is passed straight to
                // EpEditor.changePTS.
                speed = intent.getFloatExtra("speed", 1f);
                original_path = intent.getStringExtra("path");
                destination_path = intent.getStringExtra("destination");
                parseSpeedCommand();
            }else if(type.equals("reverse")){
                original_path = intent.getStringExtra("path");
                destination_path = intent.getStringExtra("destination");
                boolean isAudioReverse = intent.getBooleanExtra("isAudioReverse", false);
                // The reverse type runs the caller's command array through parseExecuteCommand,
                // just like nonsticker.
                complex = intent.getStringArrayExtra("command");
                duration = Integer.parseInt(intent.getStringExtra("duration"));
                parseExecuteCommand();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }



    private void executeReverseCommand(boolean isAudioReverse) {
        // Reverses original_path into destination_path with EpEditor.reverse, where the boolean
        // chooses whether audio is reversed too. It reports through the same percentage
        // convention.
        EpEditor.reverse(original_path, destination_path, true, isAudioReverse, new OnEditorListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentage.setValue(100);
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentage.setValue(-1);
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                // Progress arrives as a fraction, so 0.42 becomes 42 once the int cast truncates.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentage.setValue((int) (progress * 100));

                    }
                });
            }
        });
    }

    private void executeReverseCmd(){

    }

    private void parseSpeedCommand() {
        // Rescales the timestamps of both streams (PTS.ALL) by speed and writes the result to
        // destination_path.
        EpEditor.changePTS(original_path, destination_path, speed, EpEditor.PTS.ALL, new OnEditorListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Asks the media scanner to index the new file so gallery apps list it.
                        // destination_path is read when the callback runs, so it holds the value
                        // from the latest start command.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(destination_path)));
                        sendBroadcast(intent);
                        percentage.setValue(100);
                        Toast.makeText(getApplicationContext(), "Video processed successfully", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentage.setValue(-1);
                    }
                });

            }

            @Override
            public void onProgress(float progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentage.setValue((int) (progress * 100));

                    }
                });
            }
        });
    }

    private void parseExecuteCommand() {

       // The long literal makes the multiplication run in long arithmetic. For example, 2200
       // seconds gives 2,200,000,000, which is above Integer.MAX_VALUE and so would overflow in
       // int.
       FFmpegCmd.exec(complex, duration * 1000000L, new OnEditorListener() {
           @Override
           public void onSuccess() {
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                               Uri.fromFile(new File(destination_path)));
                       sendBroadcast(intent);
                       percentage.setValue(100);
                       Toast.makeText(getApplicationContext(), "Video processed successfully", Toast.LENGTH_LONG).show();
                   }
               });
           }

           @Override
           public void onFailure() {
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       percentage.setValue(-1);
                   }
               });
           }

           @Override
           public void onProgress(float progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    percentage.setValue((int) (progress * 100));
                }
            });
           }
       });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder, which hands back this service instance for
        // in-process calls.
        return myBinder;
    }

    public class LocalBinder extends Binder {
        public FfmpegService getServiceInstance() {
            return FfmpegService.this;
        }
    }
    public void registerClient(Activity activity) {
        // The activity must implement Callbacks, or this cast throws ClassCastException.
        this.activity = (Callbacks) activity;
    }
    public interface Callbacks{
        public void updateClient(float data);
    }

    /**
     * Clients observe this after binding to follow whichever job is running.
     */
    public MutableLiveData<Integer> getPercentage() {
        return percentage;
    }

    private void execStickersVideo(List<StickerModel> allStickers, ArrayList<String> stickerPaths) {
        // An empty list starts nothing and leaves percentage unchanged.
        if (allStickers.size() > 0) {
            // The first sticker's input path is the source video for every overlay, and its output
            // path names the file that gets written.
            final EpVideo epVideo = new EpVideo(allStickers.get(0).getInputPath());
            // Both runnables go to the same Handler, whose queue runs them in posting order. That
            // way all draws are added before EpEditor.exec starts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < allStickers.size(); i++) {
                        // Sticker i draws the image at stickerPaths index i with that model's
                        // position and size, so stickerPaths needs at least as many entries as
                        // allStickers.
                        EpDraw epDraw = new EpDraw(stickerPaths.get(i),
                                allStickers.get(i).getX(),
                                allStickers.get(i).getY(),
                                allStickers.get(i).getSticker_width(),
                                allStickers.get(i).getSticker_height(),false);

                        epVideo.addDraw(epDraw);
                    }
                }
            });

            handler.post(new Runnable() {
                @Override
                public void run() {

                    EpEditor.exec(epVideo, new EpEditor.OutputOption(allStickers.get(0).getOutputPath()), new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    percentage.setValue(100);
                                    // After the output is scanned, the files directly inside the
                                    // Stickers folder on external storage are deleted. File.delete
                                    // does not remove a subfolder that still has content, and a
                                    // missing folder only shows a toast.
                                    File stickersFolder = new File(Environment.getExternalStorageDirectory() + "/Stickers");
                                    Toast.makeText(getApplicationContext(), "Video processing completed successfully", Toast.LENGTH_LONG).show();
                                    File file = new File(allStickers.get(0).getOutputPath());
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                                    sendBroadcast(intent);
                                    if (stickersFolder.exists()) {
                                        if (stickersFolder.isDirectory()) {
                                            String[] children = stickersFolder.list();
                                            for (int i = 0; i < children.length; i++) {
                                                new File(stickersFolder, children[i]).delete();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Could not delete stickers", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    percentage.setValue(-1);
                                }
                            });

                        }

                        @Override
                        public void onProgress(float progress) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    percentage.setValue((int) (progress * 100));

                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
