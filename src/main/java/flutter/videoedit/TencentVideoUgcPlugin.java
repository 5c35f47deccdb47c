/*
 * Serves as the Flutter plugin entry: on attach it opens the channel tencent_video_ugc_flutter and
 * registers the platform view type tx-video-editor. onMethodCall dispatches by method name.
 * createController builds a RecordController and stores it under its hashCode, most other calls
 * find their controller through the recordId argument, and setLicence and enableBeauty act
 * globally. The custom texture process listener is built by a static factory and cached in a
 * static field. The companion holder manages that field, and VideoEditController uses the same
 * holder, so the recorder and editor share one listener. Calls arriving while no engine binding is
 * held are answered with -1000.
 */
package flutter.videoedit;

import android.graphics.PointF;

import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXUGCRecord;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TencentVideoUgcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * Created in onAttachedToEngine. Its handler is removed on detach.
   */
  public MethodChannel channel;
  @Nullable
  public FlutterPlugin.FlutterPluginBinding pluginBinding;

  @Nullable
  public static Function0<? extends TXUGCRecord.VideoCustomProcessListener> processListenerFactory;
  @Nullable
  public static TXUGCRecord.VideoCustomProcessListener customProcessListener;

  public static final class ProcessListenerHolder {
    /**
     * The listener is told onTextureDestroyed before it is dropped, so the next
     * getOrCreateProcessListener builds a fresh one from the factory.
     */
    public final void clearProcessListener() {
      TXUGCRecord.VideoCustomProcessListener listener = customProcessListener;
      if (listener != null) {
        listener.onTextureDestroyed();
      }
      customProcessListener = null;
    }

    public final void registerProcessListenerFactory(@NotNull Function0<? extends TXUGCRecord.VideoCustomProcessListener> createProcessListener) {
      // Replacing the factory does not touch an already cached listener, which stays in use until
      // cleared.
      processListenerFactory = createProcessListener;
    }

    @Nullable
    public final TXUGCRecord.VideoCustomProcessListener getOrCreateProcessListener() {
      // Returns null when no factory is registered. Callers then attach nothing.
      if (customProcessListener == null) {
        Function0<? extends TXUGCRecord.VideoCustomProcessListener> factory = processListenerFactory;
        customProcessListener = factory != null ? factory.invoke() : null;
      }
      return customProcessListener;
    }
  }

  @NotNull
  public static final ProcessListenerHolder companion = new ProcessListenerHolder();

  /**
   * Detaches the listener from the recorder first, then clears and notifies the shared cache. This
   * reads pluginBinding for the context.
   */
  public final void releaseProcessing() {
    TXUGCRecord.getInstance(pluginBinding.getApplicationContext()).setVideoProcessListener(null);
    companion.clearProcessListener();
  }

  @Nullable
  public final FlutterPlugin.FlutterPluginBinding getPluginBinding() {
    return pluginBinding;
  }

  public final void setPluginBinding(@Nullable FlutterPlugin.FlutterPluginBinding pluginBinding) {
    this.pluginBinding = pluginBinding;
  }

  /**
   * Answers 1001 when recordId is missing and 1003 when no controller has that key. After
   * answering, it returns null, so callers only need to return.
   */
  public final RecordController getController(MethodCall call, MethodChannel.Result result) {
    Integer controllerKey = call.argument("recordId");
    if (controllerKey == null) {
      result.error("1001", "recordId不能为null " + call.method + " ", null);
      return null;
    }
    // The key is the hashCode that createController sent back to Dart.
    RecordController controller = RecordController.registry.getControllers().get(controllerKey);
    if (controller == null) {
      result.error("1003", "未初始化的controller,controllerKey:" + controllerKey + " ", null);
      return null;
    }
    return controller;
  }

  @Override
  public void onAttachedToEngine(@NotNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
    this.channel = new MethodChannel(messenger, "tencent_video_ugc_flutter");
    this.pluginBinding = flutterPluginBinding;
    flutterPluginBinding
      .getPlatformViewRegistry()
      .registerViewFactory("tx-video-editor", new VideoEditorViewFactory(flutterPluginBinding.getBinaryMessenger()));
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NotNull FlutterPlugin.FlutterPluginBinding binding) {
    pluginBinding = null;
    channel.setMethodCallHandler(null);
  }

  public final void installProcessListener() {
    // The return value is ignored. The static field it fills is checked next.
    companion.getOrCreateProcessListener();
    if (customProcessListener == null) {
      return;
    }
    // The recorder gets a wrapper instead of the cached listener, so texture destruction goes
    // through releaseProcessing and detaches it from the recorder as well.
    TXUGCRecord.getInstance(pluginBinding.getApplicationContext()).setVideoProcessListener(new TXUGCRecord.VideoCustomProcessListener() {
      @Override
      public void onDetectFacePoints(float[] points) {
      }

      @Override
      public int onTextureCustomProcess(int textureId, int width, int height) {
        // Reads the static field on every frame, so it uses whichever listener is cached at that
        // moment.
        return customProcessListener.onTextureCustomProcess(textureId, width, height);
      }

      @Override
      public void onTextureDestroyed() {
        releaseProcessing();
      }
    });
  }

  @Override
  public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
    // This holds before attach and after detach.
    if (pluginBinding == null) {
      result.error("-1000", "当前还没有加载到flutter里", null);
      return;
    }
    String method = call.method;
    // A null method name returns without any reply.
    if (method == null) {
      return;
    }
    switch (method) {
      case "enableBeauty": {
        Boolean enable = call.argument("enable");
        // true installs the shared listener on the recorder. false detaches it and clears the
        // cache.
        if (enable) {
          installProcessListener();
        } else {
          releaseProcessing();
        }
        result.success(true);
        break;
      }
      case "createController": {
        RecordController controller = new RecordController(pluginBinding);
        // The controller's hashCode is both the map key and the reply, and Dart must send it back
        // as recordId.
        RecordController.registry.getControllers().put(
            controller.hashCode(),
            controller
        );
        result.success(controller.hashCode());
        break;
      }
      // 授权证书
      case "setLicence": {
        String url = Objects.requireNonNull(call.argument("url"));
        String key = Objects.requireNonNull(call.argument("key"));
        TXUGCBase.getInstance().setLicence(pluginBinding.getApplicationContext(), url, key);
        result.success(true);
        break;
      }
      // 获取最大焦距
      case "getMaxZoomLevel": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.replyMaxZoom(result);
        break;
      }
      // 获取最小焦距
      case "getMinZoomLevel": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.replyMinZoom(result);
        break;
      }
      // 获取最新预览的textId
      case "createPreview": {
        Integer previewWidth = call.argument("previewWidth");
        Integer previewHeight = call.argument("previewHeight");
        RecordController controller = getController(call, result);
        if (controller == null) return;
        // A missing width or height falls back to 1080 or 1920. The reply is the texture id from
        // startPreview.
        result.success(controller.startPreview(previewWidth == null ? 1080 : previewWidth, previewHeight == null ? 1920 : previewHeight));
        break;
      }
      case "setExposureOffset": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.setExposureOffset(call.<Double>argument("offset"), result);
        break;
      }
      case "setZoomLevel": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        // level may arrive as any Number and is truncated by intValue, so 2.7 becomes 2.
        controller.setZoomLevel(call.<Number>argument("level").intValue(), result);
        break;
      }
      case "setFocusPoint": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.setFocusPoint(
            new PointF(
                (float) call.<Number>argument("dx").doubleValue(),
                (float) call.<Number>argument("dy").doubleValue()
            ),
            result
        );
        break;
      }
      case "setFlashMode": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.setFlashMode(call.<Boolean>argument("isOn"), result);
        break;
      }
      case "setMicVolume": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.setMicVolume(
            (float) call.<Number>argument("volume").doubleValue(),
            result
        );
        break;
      }
      case "setMute": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.setMute(
            call.<Boolean>argument("isMute"),
            result
        );
        break;
      }
      case "switchCamera": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.switchCamera(
            call.<Boolean>argument("isFront"),
            result
        );
        break;
      }
      case "setExposurePoint": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.setExposurePoint(
            new PointF(
                (float) call.<Number>argument("dx").doubleValue(),
                (float) call.<Number>argument("dy").doubleValue()
            ),
            result
        );
        break;
      }
      case "startRecord": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.startRecord();
        // Replies true as soon as recording is started, without waiting for any recorder event.
        result.success(true);
        break;
      }
      case "stopRecord": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        // No reply here. onRecordComplete answers this Result later.
        controller.stopRecord(result);
        break;
      }
      case "takePicture": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        // The reply comes from the snapshot callback once the image is saved.
        controller.takePicture(result);
        break;
      }
      case "releaseRecorder": {
        RecordController controller = getController(call, result);
        if (controller == null) return;
        controller.release();
        // Removal uses the same recordId key that the lookup above used.
        RecordController.registry.getControllers().remove(call.<Integer>argument("recordId"));
        result.success(true);
        break;
      }
      default:
        // Unknown method names are answered as not implemented.
        result.notImplemented();
        break;
    }
  }
}
