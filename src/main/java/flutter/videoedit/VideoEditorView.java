/*
 * Hosts the editor preview as a Flutter platform view backed by a FrameLayout. Each view has its
 * own channel for the calls createPreview, setVideoPath, pause, resume and enableBeauty, which it
 * forwards to a VideoEditController. dispose releases the editor and detaches the channel handler.
 */
package flutter.videoedit;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoEditorView implements PlatformView, MethodChannel.MethodCallHandler {
  @NotNull
  public final FrameLayout view;
  @NotNull
  public final VideoEditController editor;
  @NotNull
  public final MethodChannel channel;

  public VideoEditorView(@NotNull Context context, int id, @Nullable Map<String, ? extends Object> args, @NotNull BinaryMessenger messenger) {
    // The view id makes each channel distinct, so view 3 listens on tx-video-editor_3.
    channel = new MethodChannel(messenger, "tx-video-editor_" + id);
    channel.setMethodCallHandler(this);
    view = new FrameLayout(context);
    editor = new VideoEditController(context);
  }

  @Override
  public void dispose() {
    // The editor is released before the handler is removed.
    editor.release();
    channel.setMethodCallHandler(null);
  }

  @Override
  @NotNull
  public View getView() {
    return view;
  }

  @Override
  public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
    String method = call.method;
    // A null method name returns without any reply.
    if (method == null) {
      return;
    }
    switch (method) {
      case "createPreview":
        // Attaches this view's FrameLayout to the editor as its preview target.
        editor.initPreview(view);
        result.success(true);
        break;
      case "setVideoPath": {
        String videoPath = call.argument("videoPath");
        // A missing path is answered with 30001 and nothing is loaded.
        if (videoPath == null) {
          result.error("30001", "videoPath not null", null);
          return;
        }
        Log.i("jdoe", "设置的视频地址" + videoPath);
        editor.setVideoPath(videoPath);
        result.success(true);
        break;
      }
      case "pause":
        editor.pausePlayback();
        result.success(true);
        break;
      case "resume":
        editor.resumePlayback();
        result.success(true);
        break;
      case "enableBeauty": {
        Boolean needBeauty = call.argument("enable");
        // The null check comes before unboxing, and a missing flag is answered with 30002.
        if (needBeauty == null) {
          result.error("30002", "enable not null", null);
          return;
        }
        editor.setBeautyEnabled(needBeauty);
        result.success(true);
        break;
      }
      default:
        result.notImplemented();
        break;
    }
  }
}
