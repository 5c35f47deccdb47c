/*
 * Wraps one recorder for the Flutter side, giving a camera preview, zoom, focus, torch, mic,
 * camera switching, recording and snapshots, each answering a MethodChannel.Result. Controllers
 * live in the static map, keyed by integer, which the plugin fills and reads to route calls by
 * recordId. startPreview draws the camera into a Flutter SurfaceTexture and returns that texture's
 * id for the Dart side. stopRecord parks its Result in pendingResult, and the recorder's
 * completion callback later answers it once with the file paths or an error. release stops the
 * preview and frees the recorder and texture at the end.
 */
package flutter.videoedit;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import imageutil.ImageSaver;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class is its own recorder listener, so onRecordComplete here is what finishes a stopRecord
 * call.
 */
public final class RecordController implements TXRecordCommon.ITXVideoRecordListener {
  @NotNull
  public static final HashMap<Integer, RecordController> controllers = new HashMap<>();

  /**
   * Only gives access to the same static map, with no state of its own.
   */
  public static final class RecordRegistry {
    @NotNull
    public final HashMap<Integer, RecordController> getControllers() {
      return RecordController.controllers;
    }
  }

  @NotNull
  public static final RecordRegistry registry = new RecordRegistry();

  @NotNull
  public final FlutterPlugin.FlutterPluginBinding pluginBinding;
  @Nullable
  public TextureRegistry.SurfaceTextureEntry textureEntry;
  /**
   * Comes from TXUGCRecord.getInstance with the application context rather than a constructor.
   */
  public final TXUGCRecord recorder;
  @Nullable
  public MethodChannel.Result pendingResult;

  public RecordController(@NotNull FlutterPlugin.FlutterPluginBinding pluginBinding) {
    this.pluginBinding = pluginBinding;
    this.recorder = TXUGCRecord.getInstance(pluginBinding.getApplicationContext());
    Log.i("jdoe", "相机最大焦距" + recorder.getMaxZoom());
    // Registering the listener here means completion callbacks reach this object from its first
    // recording on.
    recorder.setVideoRecordListener(this);
  }

  /**
   * Stops the camera preview before the recorder and the preview texture are released.
   */
  public final void release() {
    recorder.stopCameraPreview();
    recorder.release();
    // The entry is null when startPreview never ran, so only the recorder is released then.
    if (textureEntry != null) {
      textureEntry.release();
    }
  }

  // Hands the result waiting for the recording to the action once, then forgets it
  public final void consumePendingResult(Function1<? super MethodChannel.Result, Unit> action) {
    MethodChannel.Result pending = pendingResult;
    if (pending != null) {
      action.invoke(pending);
    }
    pendingResult = null;
  }

  @Nullable
  public final TextureRegistry.SurfaceTextureEntry getTextureEntry() {
    return textureEntry;
  }

  public final void replyMaxZoom(@NotNull MethodChannel.Result result) {
    int maxZoom = recorder.getMaxZoom();
    // A reported maximum of 0 is answered as 1, so the range is never below the fixed minimum of
    // 1. For example, 0 gives 1 and 5 gives 5.
    result.success(maxZoom == 0 ? 1 : maxZoom);
  }

  public final void replyMinZoom(@NotNull MethodChannel.Result result) {
    // Zoom levels run from 1 up to the max zoom.
    result.success(1);
  }

  public final void setTextureEntry(@Nullable TextureRegistry.SurfaceTextureEntry textureEntry) {
    this.textureEntry = textureEntry;
  }

  public final void setExposureOffset(double offset, @NotNull MethodChannel.Result result) {
    result.success(offset);
  }

  public final void setExposurePoint(@NotNull PointF point, @NotNull MethodChannel.Result result) {
    result.success(true);
  }

  @Override
  public void onRecordEvent(int event, @Nullable Bundle param) {
  }

  @Override
  public void onRecordProgress(long milliSecond) {
  }

  @Override
  public void onRecordComplete(@Nullable TXRecordCommon.TXRecordResult result) {
    // A null result is answered with error 3001. If no stopRecord was waiting,
    // consumePendingResult sends nothing.
    if (result == null) {
      consumePendingResult(res -> {
        res.error("3001", "录制失败，未找到录制结果", null);
        return Unit.INSTANCE;
      });
      return;
    }
    // The reply is a map with keys videoPath and coverPath taken from the recorder result.
    consumePendingResult(res -> {
      Map<String, Object> resultMap = new HashMap<>();
      resultMap.put("videoPath", result.videoPath);
      resultMap.put("coverPath", result.coverPath);
      res.success(resultMap);
      return Unit.INSTANCE;
    });
  }

  public final void setFlashMode(boolean isOn, @NotNull MethodChannel.Result result) {
    // The reply is whatever toggleTorch returns, not a fixed true.
    result.success(recorder.toggleTorch(isOn));
  }

  public final void setFocusPoint(@NotNull PointF point, @NotNull MethodChannel.Result result) {
    recorder.setFocusPosition(point.x, point.y);
    result.success(true);
  }

  public final void setMicVolume(float volume, @NotNull MethodChannel.Result result) {
    result.success(recorder.setMicVolume(volume));
  }

  public final void setMute(boolean isMute, @NotNull MethodChannel.Result result) {
    recorder.setMute(isMute);
    result.success(true);
  }

  public final void setZoomLevel(int level, @NotNull MethodChannel.Result result) {
    result.success(recorder.setZoom(level));
  }

  /**
   * Gives no reply itself. The plugin answers true right after this returns.
   */
  public final void startRecord() {
    recorder.startRecord();
  }

  public final void stopRecord(@NotNull MethodChannel.Result result) {
    // The reply is stored before stopRecord, so a completion delivered during or after that call
    // finds it.
    pendingResult = result;
    recorder.stopRecord();
  }

  public final void switchCamera(boolean isFront, @NotNull MethodChannel.Result result) {
    result.success(recorder.switchCamera(isFront));
  }

  /**
   * Returns the Flutter texture id. Repeated calls reuse one texture entry and only resize its
   * buffer, for example to the plugin's default 1080x1920.
   */
  public final long startPreview(int width, int height) {
    TXRecordCommon.TXUGCSimpleConfig recorderParams = new TXRecordCommon.TXUGCSimpleConfig();
    recorderParams.videoQuality = 3;
    recorderParams.isFront = false;                        // 后置摄像头
    recorderParams.minDuration = 3 * 1000;                 // 最短录制时间
    recorderParams.maxDuration = 180 * 1000;               // 最长录制时间
    recorderParams.touchFocus = false;
    if (textureEntry == null) {
      // The entry is created lazily and kept, so later previews return the same texture id.
      textureEntry = pluginBinding.getTextureRegistry().createSurfaceTexture();
    }
    textureEntry.surfaceTexture().setDefaultBufferSize(width, height);
    SurfaceTexture st = textureEntry.surfaceTexture();
    // The Surface wraps the Flutter texture and is handed to the recorder through
    // TXCloudVideoView, so camera frames land in the Flutter texture.
    Surface surface = new Surface(st);
    TXCloudVideoView view = new TXCloudVideoView(pluginBinding.getApplicationContext(), surface);
    recorder.startCameraSimplePreview(recorderParams, view);
    return textureEntry.id();
  }

  public final void takePicture(@NotNull MethodChannel.Result result) {
    try {
      // This catch covers exceptions thrown by the snapshot call itself. The callback runs later
      // and answers its own failures with 3002.
      recorder.snapshot(bitmap -> {
        try {
          // The name is the current millisecond count plus .jpeg.
          String filename = System.currentTimeMillis() + ".jpeg";
          Context context = pluginBinding.getApplicationContext();
          // requireNonNull throws on a null bitmap, and the catch below answers that with 3002.
          String path = ImageSaver.INSTANCE.saveBitmap(filename, Objects.requireNonNull(bitmap), context);
          result.success(path);
        } catch (Exception e) {
          result.error("3002", "拍照失败" + e.getMessage(), null);
        }
      });
    } catch (Exception e) {
      result.error("3002", "拍照失败" + e.getMessage(), null);
    }
  }
}
