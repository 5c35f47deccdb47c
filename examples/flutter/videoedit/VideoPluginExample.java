/*
 * Runs one full session against the plug-in and prints every reply. It registers a
 * frame-processing factory and attaches the plug-in to a PluginHost. It then drives one recorder
 * controller from licence through preview, camera and audio settings, recording and release. Next
 * it opens an editor view on the recorded file, and finally it detaches and sends one more call.
 * The recordId from createController and the video path from stopRecord are the values carried
 * from step to step.
 */
package flutter.videoedit;

import android.content.Context;
import android.util.Log;

import com.tencent.ugc.TXUGCRecord;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the plug-in as a Flutter app would: attaches it, sends what Dart sends, and prints each
 * call with its reply. Run with: mvn -q test -Dtest=VideoPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPluginExample {
  private PluginHost host;

  @Test
  public void run() {
    // Sends android.util.Log output to standard out, so the log lines of the recorder and the
    // listener appear between the printed replies.
    ShadowLog.stream = System.out;
    Context context = RuntimeEnvironment.getApplication();
    host = new PluginHost(context);

    // The app's frame processing: each frame is logged and its texture handed back.
    TencentVideoUgcPlugin.companion.registerProcessListenerFactory(() -> new TXUGCRecord.VideoCustomProcessListener() {
      @Override
      public void onDetectFacePoints(float[] points) {
      }

      @Override
      public int onTextureCustomProcess(int textureId, int width, int height) {
        Log.i("Beauty", "frame texture " + textureId + " " + width + "x" + height);
        // Handing back the same texture id passes each frame through unchanged.
        return textureId;
      }

      @Override
      public void onTextureDestroyed() {
        Log.i("Beauty", "texture destroyed");
      }
    });

    TencentVideoUgcPlugin plugin = new TencentVideoUgcPlugin();
    plugin.onAttachedToEngine(host.binding);

    String c = PluginHost.CHANNEL;
    send(c, "setLicence", "url", "https://licence.example.com/ugc.licence", "key", "example-key");
    Object recordId = send(c, "createController").value;
    send(c, "createPreview", "recordId", recordId, "previewWidth", 720, "previewHeight", 1280);
    // The same controller without a size: the reply is the texture that the first createPreview
    // made, not a new one.
    send(c, "createPreview", "recordId", recordId);
    send(c, "getMaxZoomLevel", "recordId", recordId);
    send(c, "getMinZoomLevel", "recordId", recordId);
    send(c, "setZoomLevel", "recordId", recordId, "level", 2);
    send(c, "setFocusPoint", "recordId", recordId, "dx", 0.5, "dy", 0.5);
    send(c, "setExposurePoint", "recordId", recordId, "dx", 0.3, "dy", 0.6);
    send(c, "setExposureOffset", "recordId", recordId, "offset", 0.5);
    send(c, "setFlashMode", "recordId", recordId, "isOn", true);
    send(c, "switchCamera", "recordId", recordId, "isFront", true);
    send(c, "setMicVolume", "recordId", recordId, "volume", 0.8);
    send(c, "setMute", "recordId", recordId, "isMute", false);
    send(c, "enableBeauty", "recordId", recordId, "enable", true);
    send(c, "startRecord", "recordId", recordId);
    send(c, "takePicture", "recordId", recordId);
    // The value is null when stopRecord answers with an error, and the setVideoPath step below
    // would then throw NullPointerException.
    Map<?, ?> recording = (Map<?, ?>) send(c, "stopRecord", "recordId", recordId).value;
    send(c, "enableBeauty", "recordId", recordId, "enable", false);
    send(c, "releaseRecorder", "recordId", recordId);
    // No controller was made with id 42, so this reply is an error rather than a zoom level.
    send(c, "getMaxZoomLevel", "recordId", 42);

    // Creating view 0 opens its own channel, named from the view type and the id. The editor calls
    // below go to that channel and take no recordId.
    PlatformView view = host.views.getFactory("tx-video-editor").create(context, 0, null);
    String editor = "tx-video-editor_0";
    send(editor, "createPreview");
    send(editor, "setVideoPath", "videoPath", recording.get("videoPath"));
    send(editor, "enableBeauty", "enable", true);
    send(editor, "pause");
    send(editor, "resume");
    send(editor, "enableBeauty", "enable", false);
    // Disposing closes that channel, so later calls on it reach no handler.
    view.dispose();
    System.out.println("editor view disposed");

    plugin.onDetachedFromEngine(host.binding);
    // A call that still reaches the plug-in after the engine let it go.
    PluginHost.Reply late = new PluginHost.Reply();
    // Called directly because, after detach, the messenger no longer routes the channel to the
    // plug-in. The printed reply shows how a detached plug-in answers.
    plugin.onMethodCall(new MethodCall("createController", null), late);
    System.out.println("late createController -> " + late);
  }

  private PluginHost.Reply send(String channel, String method, Object... keysAndValues) {
    PluginHost.Reply reply = host.call(channel, method, keysAndValues);
    System.out.println(channel + " " + method + " -> " + reply);
    return reply;
  }
}
