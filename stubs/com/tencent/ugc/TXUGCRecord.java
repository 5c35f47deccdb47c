// Stand-in for the video SDK's camera recorder: the SDK's native camera and encoder cannot run
// here. A stand-in camera gives solid frames of a fixed size, and a recording is a placeholder file.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class TXUGCRecord {
  private static final String TAG = "TXUGCRecord";
  private static final int FRAME_WIDTH = 360;
  private static final int FRAME_HEIGHT = 640;
  /** The stand-in camera's largest zoom. */
  private static final int CAMERA_MAX_ZOOM = 5;

  private static TXUGCRecord instance;

  private final Context context;
  public TXCloudVideoView previewView;
  public boolean front;
  public int zoom;
  public boolean torch;
  public float focusX;
  public float focusY;
  public float micVolume = 1f;
  public boolean mute;
  private long recordStartMillis = -1;
  public TXRecordCommon.ITXVideoRecordListener recordListener;
  public VideoCustomProcessListener processListener;
  private int frameCount;

  private TXUGCRecord(Context context) {
    this.context = context;
  }

  /** One recorder for the process, until it is released. */
  public static synchronized TXUGCRecord getInstance(Context context) {
    if (instance == null) {
      instance = new TXUGCRecord(context.getApplicationContext());
    }
    return instance;
  }

  /** 0 while the camera is closed. */
  public int getMaxZoom() {
    return previewView == null ? 0 : CAMERA_MAX_ZOOM;
  }

  public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
    dropPreview();
    previewView = view;
    front = config.isFront;
    zoom = 1;
    Log.i(TAG, "startCameraSimplePreview front=" + front);
    passFrame();
    return 0;
  }

  public void stopCameraPreview() {
    Log.i(TAG, "stopCameraPreview");
    dropPreview();
    VideoCustomProcessListener listener = processListener;
    if (listener != null) {
      listener.onTextureDestroyed();
    }
  }

  /** Drops the camera, the recording and the listeners; the next getInstance makes a new recorder. */
  public void release() {
    Log.i(TAG, "release");
    dropPreview();
    recordStartMillis = -1;
    recordListener = null;
    processListener = null;
    synchronized (TXUGCRecord.class) {
      if (instance == this) {
        instance = null;
      }
    }
  }

  public boolean setZoom(int value) {
    if (value < 1 || value > getMaxZoom()) {
      Log.i(TAG, "setZoom " + value + " out of range");
      return false;
    }
    zoom = value;
    Log.i(TAG, "setZoom " + value);
    return true;
  }

  /** The torch is on the back camera only. */
  public boolean toggleTorch(boolean enable) {
    boolean done = previewView != null && !front;
    torch = done && enable;
    Log.i(TAG, "toggleTorch " + enable + " done=" + done);
    return done;
  }

  public boolean switchCamera(boolean isFront) {
    front = isFront;
    torch = false;
    Log.i(TAG, "switchCamera front=" + isFront);
    return previewView != null;
  }

  public void setFocusPosition(float eventX, float eventY) {
    focusX = eventX;
    focusY = eventY;
    Log.i(TAG, "setFocusPosition " + eventX + "," + eventY);
  }

  public boolean setMicVolume(float volume) {
    micVolume = volume;
    Log.i(TAG, "setMicVolume " + volume);
    return true;
  }

  public void setMute(boolean isMute) {
    mute = isMute;
    Log.i(TAG, "setMute " + isMute);
  }

  /** -1 while the camera is closed. */
  public int startRecord() {
    if (previewView == null) {
      Log.i(TAG, "startRecord without a preview");
      return -1;
    }
    recordStartMillis = System.currentTimeMillis();
    Log.i(TAG, "startRecord");
    return 0;
  }

  /** Writes the recording and its cover into the cache dir and reports them; null when nothing is recorded. */
  public int stopRecord() {
    TXRecordCommon.TXRecordResult result = null;
    if (recordStartMillis >= 0) {
      long duration = System.currentTimeMillis() - recordStartMillis;
      recordStartMillis = -1;
      File video = new File(context.getCacheDir(), "record_" + System.nanoTime() + ".mp4");
      File cover = new File(context.getCacheDir(), "cover_" + System.nanoTime() + ".jpg");
      try (OutputStream videoOut = new FileOutputStream(video);
           OutputStream coverOut = new FileOutputStream(cover)) {
        videoOut.write(("stand-in recording of " + duration + " ms, " + frameCount + " frames")
            .getBytes(StandardCharsets.UTF_8));
        frame().compress(Bitmap.CompressFormat.JPEG, 90, coverOut);
        result = new TXRecordCommon.TXRecordResult();
        result.videoPath = video.getAbsolutePath();
        result.coverPath = cover.getAbsolutePath();
      } catch (IOException e) {
        Log.e(TAG, "stopRecord could not write the recording", e);
      }
    }
    Log.i(TAG, "stopRecord " + (result == null ? "with nothing recorded" : result.videoPath));
    if (recordListener != null) {
      recordListener.onRecordComplete(result);
    }
    return result == null ? -1 : 0;
  }

  /** The listener is called later, on the main thread. */
  public void snapshot(TXRecordCommon.ITXSnapshotListener listener) {
    Log.i(TAG, "snapshot");
    Handler main = new Handler(Looper.getMainLooper());
    if (previewView == null) {
      main.post(() -> listener.onSnapshot(null));
      return;
    }
    passFrame();
    Bitmap bitmap = frame();
    main.post(() -> listener.onSnapshot(bitmap));
  }

  public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
    recordListener = listener;
  }

  public void setVideoProcessListener(VideoCustomProcessListener listener) {
    processListener = listener;
  }

  /** The camera stops drawing into the preview's Surface and lets it go. */
  private void dropPreview() {
    if (previewView != null) {
      previewView.surface.release();
      previewView = null;
    }
  }

  private Bitmap frame() {
    Bitmap bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(front ? Color.BLUE : Color.DKGRAY);
    return bitmap;
  }

  /** Hands one camera frame to the process listener, as the camera does for each frame. */
  private void passFrame() {
    int texture = ++frameCount;
    VideoCustomProcessListener listener = processListener;
    if (listener != null) {
      int out = listener.onTextureCustomProcess(texture, FRAME_WIDTH, FRAME_HEIGHT);
      Log.i(TAG, "frame " + texture + " processed into texture " + out);
    }
  }

  public interface VideoCustomProcessListener {
    void onDetectFacePoints(float[] points);

    int onTextureCustomProcess(int textureId, int width, int height);

    void onTextureDestroyed();
  }
}
