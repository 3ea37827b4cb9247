/*
 * Reverses a video in two FFmpeg passes inside a started service, publishing progress through a
 * LiveData of integers (0 to 100, 100 on success, -1 on failure). onStartCommand copies the
 * intent's extras into fields, then runs the caller's reverse command. When that succeeds, a temp
 * folder is removed, and the parts found in the VEditorReverse folder are joined into the
 * destination file by a generated concat command. After the concat succeeds the VEditorReverse
 * folder is deleted. Each pass is timed and its length shown in a toast.
 */
package com.alvenor.facddlab.Services;

import Jni.FFmpegCmd;

import VideoHandle.OnEditorListener;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

public class  ReverseEpMedia extends Service {
    /**
     * Tied to the looper of the thread that constructs the service, which is the main thread for
     * Android services, so runnables posted here run there.
     */
    Handler handler = new Handler();
    public MutableLiveData<Integer> percentage;
    IBinder myBinder = new ReverseLocalBinder();
    int duration;
    /**
     * The caller-built first pass. The second pass reads its inputs from the VEditorReverse
     * folder, so this command's outputs must land there.
     */
    String[] commandReverseMulti;
    ArrayList<String> splittedVideoList;
    /**
     * widHeight sets the size for each part's scale filter and for the -s output option, and
     * destination is the final joined file.
     */
    String widHeight, destination;

    /**
     * Start and end stamps from System.currentTimeMillis for each pass.
     */
    long startTimeReverse;

    long endTimeReverse;

    long startTimeConcat;

    long endTimeConcat;
    /**
     * Sorted absolute paths of the reversed parts. The reverse success callback sets this, and
     * getParameersOfVideos reads it, so that method must run afterwards.
     */
    ArrayList<String> reverseMultiplePartsList;


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before onBind or onStartCommand can run, so clients and callbacks find it
        // non-null.
        percentage = new MutableLiveData<>();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // getData must run first, because execReverseCommand and the concat pass read the
            // fields it sets.
            getData(intent);
            execReverseCommand(commandReverseMulti);

        }
        return super.onStartCommand(intent, flags, startId);
    }



    private void getData(Intent intent){
        // Duration is a String extra in seconds, and a missing or non-numeric value makes parseInt
        // throw.
        duration = Integer.parseInt(intent.getStringExtra("duration"));
        commandReverseMulti = intent.getStringArrayExtra("commandReverseMulti");
        splittedVideoList =  intent.getStringArrayListExtra("splittedVideoList");
        widHeight = intent.getStringExtra("widthHeight");
        destination = intent.getStringExtra("destination");
    }

    public MutableLiveData<Integer> getPercentage() {
        return percentage;
    }

    private void execReverseCommand(String[] command){
        startTimeReverse = System.currentTimeMillis();
        // Long multiplication keeps large durations from overflowing int: 2200 seconds gives
        // 2,200,000,000, which is above Integer.MAX_VALUE.
        FFmpegCmd.exec(command, duration * 1000000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                endTimeReverse = System.currentTimeMillis();
                percentage.setValue(100);
                // Elapsed milliseconds divided by 1000 gives seconds, so 4500 ms shows as 4.5 sec.
                float timeReverse = (float)(endTimeReverse - startTimeReverse)/1000;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //delete all temps
                        File direct = new File(Environment.getExternalStorageDirectory(),"temp_videos_veditor/temp_videos");

                        if(!direct.exists()) {
                            direct.mkdirs();
                        }

                        File dir = new File(direct.getPath()+"/");
                        try {
                            // Removes the temp_videos folder and everything under it. A failure is
                            // only printed, and the toast still shows.
                            FileUtils.deleteDirectory(dir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getApplicationContext(), "Reverse command: " + timeReverse+" sec",Toast.LENGTH_LONG).show();
                    }
                });
                // Parts are concatenated in the order of their file names.
                reverseMultiplePartsList = getReverseFilePaths();
                ArrayList<String> listCommand = new ArrayList<>();

                // Built as a list because the number of -i pairs depends on how many parts were
                // found. Two parts give ffmpeg -y -i p0 -i p1, followed by the filter and output
                // options, where -y overwrites an existing destination.
                listCommand.add("ffmpeg");
                listCommand.add("-y");

                for (int i = 0; i < reverseMultiplePartsList.size(); i++) {
                    listCommand.add("-i");
                    listCommand.add(reverseMultiplePartsList.get(i));
                }



                listCommand.add("-filter_complex");
                // concat=n joins the labelled segments in order, each contributing one video and
                // one audio stream, into a single video and audio output.
                listCommand.add(getParameersOfVideos() + " concat=n=" + reverseMultiplePartsList.size() + ":v=1:a=1");
                // Sets audio to a bitrate of 48000, two channels and a 22050 Hz sample rate. Video
                // is resized to widHeight and encoded with libx264 at the ultrafast preset.
                listCommand.add("-ab");
                listCommand.add("48000");
                listCommand.add("-ac");
                listCommand.add("2");
                listCommand.add("-ar");
                listCommand.add("22050");
                listCommand.add("-s");
                listCommand.add(widHeight);
                listCommand.add("-vcodec");
                listCommand.add("libx264");
                listCommand.add("-preset");
                listCommand.add("ultrafast");
                listCommand.add(destination);

                String[] finalCommandConcat = listCommand.toArray(new String[0]);
                // Timing starts here, so the concat toast excludes the reverse pass.
                startTimeConcat = System.currentTimeMillis();
                executeConcatCommand(finalCommandConcat);

            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentage.setValue(-1);
                        Toast.makeText(getApplicationContext(), "Command failed",Toast.LENGTH_LONG).show();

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



    private void executeConcatCommand(String[] command){
        FFmpegCmd.exec(command, duration * 1000000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                endTimeConcat = System.currentTimeMillis();
                percentage.setValue(100);
                float timeConcat = (float)(endTimeConcat - startTimeConcat)/1000;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reversed parts are removed only after the join succeeds, so a
                            // failed concat leaves them on disk.
                            FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/VEditorReverse"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getApplicationContext(), "Concat command: " + timeConcat+" sec",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure() {
                percentage.setValue(-1);

            }

            @Override
            public void onProgress(float progress) {
                percentage.setValue((int) (progress * 100));

            }
        });

    }


    public class ReverseLocalBinder extends Binder {
        public ReverseEpMedia getServiceInstance() {
            return ReverseEpMedia.this;
        }
    }


    /**
     * Builds the filter graph prefix: each part is scaled to widHeight with square pixels so
     * concat receives matching frames, then the video and audio labels are listed in part order.
     * With two parts and size WH it yields
     * [0:v]scale=WH,setsar=1[v0];[1:v]scale=WH,setsar=1[v1];[v0][0:a][v1][1:a]. Every part needs
     * an audio stream, since [i:a] is referenced for each input.
     */
    public String getParameersOfVideos() {
        String returnString = "";
        for (int i = 0; i < reverseMultiplePartsList.size(); i++) {
            returnString += "[" + i + ":v]scale=" + widHeight + ",setsar=1[v" + i + "];";
        }

        for (int i = 0; i < reverseMultiplePartsList.size(); i++) {
            returnString += "[v" + i + "][" + i + ":a]";
        }

        return returnString;
    }


    /**
     * Lists the VEditorReverse folder, sorts the entries with File's pathname ordering and returns
     * their absolute paths, or null when the folder holds no files. Names compare as strings, so
     * part10 sorts before part2.
     */
    private ArrayList<String> getReverseFilePaths() {
        ArrayList<String> pathList = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory() + "/VEditorReverse");
        File[] filesPathList = directory.listFiles();
        Arrays.sort(filesPathList);
        for (int i = 0; i < filesPathList.length; i++) {
            pathList.add(filesPathList[i].getAbsolutePath());
        }
        if (pathList.size() > 0) {
            return pathList;
        }

        return null;
    }




}
