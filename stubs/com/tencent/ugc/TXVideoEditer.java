// Stand-in for the video SDK's editor and player: the SDK's native decoder and renderer cannot run
// here. Playing passes frames of a fixed size through the custom process listener.
package com.tencent.ugc;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.File;

public class TXVideoEditer {
  private static final String TAG = "TXVideoEditer";
  private static final int FRAME_WIDTH = 360;
  private static final int FRAME_HEIGHT = 640;
  /** setVideoPath's answer for a file that does not exist. */
  private static final int ERR_FILE_NOT_FOUND = -1;

  private final Context context;
  public String videoPath;
  public boolean playing;
  public TXVideoCustomProcessListener customProcessListener;
  private int frameCount;

  public TXVideoEditer(Context context) {
    this.context = context;
  }

  /** Puts the player's surface into the given layout. */
  public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    param.videoView.removeAllViews();
    param.videoView.addView(new View(context));
    Log.i(TAG, "initWithPreview renderMode=" + param.renderMode);
  }

  public int setVideoPath(String path) {
    if (!new File(path).isFile()) {
      Log.i(TAG, "setVideoPath " + path + ": no such file");
      return ERR_FILE_NOT_FOUND;
    }
    videoPath = path;
    Log.i(TAG, "setVideoPath " + path);
    return 0;
  }

  public void processVideo() {
    Log.i(TAG, "processVideo " + videoPath);
  }

  public void startPlayFromTime(long startTime, long endTime) {
    Log.i(TAG, "startPlayFromTime " + startTime + " to " + endTime);
    play();
  }

  public void pausePlay() {
    playing = false;
    Log.i(TAG, "pausePlay");
  }

  public void resumePlay() {
    Log.i(TAG, "resumePlay");
    play();
  }

  public void release() {
    Log.i(TAG, "release");
    playing = false;
    videoPath = null;
    TXVideoCustomProcessListener listener = customProcessListener;
    if (listener != null) {
      listener.onTextureDestroyed();
    }
  }

  public void setCustomVideoProcessListener(TXVideoCustomProcessListener listener) {
    customProcessListener = listener;
  }

  /** Plays only a loaded video, handing one frame to the listener. */
  private void play() {
    playing = videoPath != null;
    TXVideoCustomProcessListener listener = customProcessListener;
    if (playing && listener != null) {
      // Each start or resume hands the listener only one frame in this stub, always 360 by 640,
      // and its id is just a running counter. The real editer passes an OpenGL texture id for
      // every frame it decodes while playing.
      int texture = ++frameCount;
      int out = listener.onTextureCustomProcess(texture, FRAME_WIDTH, FRAME_HEIGHT, System.currentTimeMillis());
      Log.i(TAG, "frame " + texture + " processed into texture " + out);
    }
  }

  public interface TXVideoCustomProcessListener {
    int onTextureCustomProcess(int textureId, int width, int height, long timestamp);

    void onTextureDestroyed();
  }
}
