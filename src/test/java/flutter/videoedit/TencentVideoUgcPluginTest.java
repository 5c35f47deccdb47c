/*
 * Each test attaches a fresh plug-in to a fresh PluginHost and drives it through host.call, on the
 * recorder channel or on an editor view's own channel. It then checks both the Reply and the state
 * left on the recorder, the texture entry or the editor. The recorder singleton, the controller
 * registry and the plug-in's listener fields are static, so they outlive each test and are reset
 * after it. Error codes are compared as strings.
 */
package flutter.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plug-in's channel and its editor views, driven as a Flutter host drives them. */
@RunWith(RobolectricTestRunner.class)
public class TencentVideoUgcPluginTest {
  private static final String C = PluginHost.CHANNEL;

  private Context context;
  private PluginHost host;
  private TencentVideoUgcPlugin plugin;
  /** What the app's frame-processing listener was given. */
  private final List<String> processed = new ArrayList<>();

  @Before
  public void attach() {
    context = RuntimeEnvironment.getApplication();
    host = new PluginHost(context);
    plugin = new TencentVideoUgcPlugin();
    plugin.onAttachedToEngine(host.binding);
  }

  @After
  public void resetProcessWideState() {
    // release clears the recorder's singleton, so the next test's getInstance builds a new
    // recorder with no preview, listener or recording left over.
    TXUGCRecord.getInstance(context).release();
    // Without these resets, a controller id or beauty listener from one test would still answer in
    // the next.
    RecordController.controllers.clear();
    TencentVideoUgcPlugin.processListenerFactory = null;
    TencentVideoUgcPlugin.customProcessListener = null;
  }

  private void registerProcessListenerFactory() {
    TencentVideoUgcPlugin.companion.registerProcessListenerFactory(() -> new TXUGCRecord.VideoCustomProcessListener() {
      @Override
      public void onDetectFacePoints(float[] points) {
      }

      @Override
      public int onTextureCustomProcess(int textureId, int width, int height) {
        processed.add("frame " + width + "x" + height);
        return textureId;
      }

      @Override
      public void onTextureDestroyed() {
        processed.add("destroyed");
      }
    });
  }

  /**
   * The reply value is the controller's Integer key in RecordController.controllers.
   */
  private Object createController() {
    return host.call(C, "createController").value;
  }

  /**
   * createPreview is sent without previewWidth or previewHeight. After this step the recorder's
   * camera is open.
   */
  private Object previewingController() {
    Object id = createController();
    host.call(C, "createPreview", "recordId", id);
    return id;
  }

  /**
   * Gives the plug-in's recorder only while no release has happened since, because after a release
   * getInstance builds a new one.
   */
  private TXUGCRecord recorder() {
    return TXUGCRecord.getInstance(context);
  }

  private VideoEditorView editorView(int id) {
    // Created with id n and no creation arguments, the view listens on the channel
    // tx-video-editor_n.
    return (VideoEditorView) host.views.getFactory("tx-video-editor").create(context, id, null);
  }

  private String videoFile() throws IOException {
    // The content is not a video. The tests check only that the path reaches the editor and what
    // happens to playback.
    File file = new File(context.getCacheDir(), "clip.mp4");
    Files.write(file.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
    return file.getPath();
  }

  private static void assertError(String code, PluginHost.Reply reply) {
    // The reply's text is used as the failure message, so a wrong answer shows what actually came
    // back.
    assertEquals(reply.toString(), code, reply.errorCode);
  }

  @Test
  public void attachRegistersChannelAndViewFactoryAndCallsOutsideAttachGetMinus1000() {
    PluginHost.Reply early = new PluginHost.Reply();
    // A plug-in that was never attached answers -1000, the same as the detached one below.
    new TencentVideoUgcPlugin().onMethodCall(new MethodCall("createController", null), early);
    assertError("-1000", early);

    assertTrue(host.messenger.hasHandler(C));
    assertTrue(host.views.getFactory("tx-video-editor") instanceof VideoEditorViewFactory);

    plugin.onDetachedFromEngine(host.binding);
    assertFalse(host.messenger.hasHandler(C));
    PluginHost.Reply late = new PluginHost.Reply();
    plugin.onMethodCall(new MethodCall("createController", null), late);
    assertError("-1000", late);
  }

  @Test
  public void setLicenceHandsUrlAndKeyToTheSdk() {
    // The reply is true, and the URL and key land unchanged on TXUGCBase's shared instance.
    assertEquals(true, host.call(C, "setLicence", "url", "https://licence.example.com/a", "key", "k").value);
    assertEquals("https://licence.example.com/a", TXUGCBase.getInstance().licenceUrl);
    assertEquals("k", TXUGCBase.getInstance().licenceKey);
  }

  @Test
  public void createControllerRepliesTheRecordIdOfARegisteredController() {
    Object id = createController();
    assertTrue(RecordController.controllers.containsKey((Integer) id));
    assertNull(host.call(C, "getMaxZoomLevel", "recordId", id).errorCode);
  }

  @Test
  public void recorderCallsNeedAKnownRecordId() {
    assertError("1001", host.call(C, "getMaxZoomLevel"));
    // 1001 is the reply when there is no recordId argument, and 1003 when no controller has the
    // id.
    assertError("1003", host.call(C, "getMaxZoomLevel", "recordId", 12345));
  }

  @Test
  public void createPreviewStartsTheCameraIntoOneTexture() {
    Object id = createController();
    Object texture = host.call(C, "createPreview", "recordId", id, "previewWidth", 720, "previewHeight", 1280).value;
    // The first entry of a fresh texture registry has id 0, and it comes back as a Long.
    assertEquals(0L, texture);
    assertEquals(5, recorder().getMaxZoom());
    assertTrue(recorder().previewView.surface.isValid());
    // A second createPreview on the same controller returns the same texture id rather than
    // registering another.
    assertEquals(texture, host.call(C, "createPreview", "recordId", id).value);
  }

  @Test
  public void zoomLevelsRunFromOneToTheMaxAndAClosedCameraReportsOne() {
    Object id = createController();
    // With the camera closed, the recorder's own max zoom is 0, yet the plug-in answers 1 for both
    // ends of the range.
    assertEquals(1, host.call(C, "getMaxZoomLevel", "recordId", id).value);
    assertEquals(1, host.call(C, "getMinZoomLevel", "recordId", id).value);
    host.call(C, "createPreview", "recordId", id);
    assertEquals(5, host.call(C, "getMaxZoomLevel", "recordId", id).value);
    assertEquals(1, host.call(C, "getMinZoomLevel", "recordId", id).value);
  }

  @Test
  public void cameraControlsReachTheRecorder() {
    Object id = previewingController();
    // Level 2.7 ends up as zoom 2, because the level is cut to an int rather than rounded, and 2
    // lies inside 1..5.
    assertEquals(true, host.call(C, "setZoomLevel", "recordId", id, "level", 2.7).value);
    assertEquals(2, recorder().zoom);
    assertEquals(true, host.call(C, "setFocusPoint", "recordId", id, "dx", 0.25, "dy", 0.75).value);
    assertEquals(0.25f, recorder().focusX, 0f);
    assertEquals(0.75f, recorder().focusY, 0f);
    assertEquals(true, host.call(C, "setExposurePoint", "recordId", id, "dx", 0.5, "dy", 0.5).value);
    // setExposureOffset answers with the offset itself, not true.
    assertEquals(0.5, host.call(C, "setExposureOffset", "recordId", id, "offset", 0.5).value);
    // The torch request succeeds because the preview runs on the back camera here. The recorder
    // turns the torch on only there.
    assertEquals(true, host.call(C, "setFlashMode", "recordId", id, "isOn", true).value);
    assertTrue(recorder().torch);
    assertEquals(true, host.call(C, "switchCamera", "recordId", id, "isFront", true).value);
    assertTrue(recorder().front);
  }

  @Test
  public void audioControlsReachTheRecorder() {
    Object id = previewingController();
    assertEquals(true, host.call(C, "setMicVolume", "recordId", id, "volume", 0.5).value);
    assertEquals(0.5f, recorder().micVolume, 0f);
    assertEquals(true, host.call(C, "setMute", "recordId", id, "isMute", true).value);
    assertTrue(recorder().mute);
  }

  @Test
  public void stopRecordRepliesTheRecordedVideoAndCover() {
    Object id = previewingController();
    assertEquals(true, host.call(C, "startRecord", "recordId", id).value);
    // The reply is a map with videoPath and coverPath, and both are files the recorder wrote.
    Map<?, ?> files = (Map<?, ?>) host.call(C, "stopRecord", "recordId", id).value;
    assertTrue(new File((String) files.get("videoPath")).isFile());
    assertTrue(new File((String) files.get("coverPath")).isFile());
  }

  @Test
  public void takePictureSavesAJpeg() throws IOException {
    Object id = previewingController();
    String path = (String) host.call(C, "takePicture", "recordId", id).value;
    byte[] head = new byte[2];
    try (InputStream in = new FileInputStream(path)) {
      assertEquals(2, in.read(head));
    }
    // Every JPEG starts with the bytes FF D8, so this checks the format without decoding the
    // image.
    assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
  }

  @Test
  public void recordingAndPictureErrors() {
    // A controller without createPreview: stopRecord with nothing recorded gives 3001, and
    // takePicture with the camera closed gives 3002.
    Object id = createController();
    assertError("3001", host.call(C, "stopRecord", "recordId", id));
    assertError("3002", host.call(C, "takePicture", "recordId", id));
  }

  @Test
  public void enableBeautyPutsRecorderFramesThroughTheSharedListenerAndFalseDestroysIt() {
    registerProcessListenerFactory();
    Object id = previewingController();
    host.call(C, "enableBeauty", "recordId", id, "enable", true);
    host.call(C, "takePicture", "recordId", id);
    // The preview's first frame went out before beauty was enabled. Only the frame taken by
    // takePicture reaches the listener, giving one entry at the recorder's 360x640 size.
    assertEquals(List.of("frame 360x640"), processed);

    assertEquals(true, host.call(C, "enableBeauty", "recordId", id, "enable", false).value);
    // Disabling calls onTextureDestroyed once and clears both the plug-in's shared listener and
    // the one set on the recorder.
    assertEquals(List.of("frame 360x640", "destroyed"), processed);
    assertNull(TencentVideoUgcPlugin.customProcessListener);
    assertNull(recorder().processListener);
  }

  @Test
  public void releaseRecorderStopsThePreviewAndReleasesTheTextureAndController() {
    Object id = previewingController();
    // Captured before the release, because getInstance afterwards would give a new recorder.
    TXUGCRecord released = recorder();
    TextureRegistry.SurfaceTextureEntry texture = RecordController.controllers.get((Integer) id).getTextureEntry();
    assertEquals(true, host.call(C, "releaseRecorder", "recordId", id).value);
    // A max zoom of 0 shows that the preview was stopped.
    assertEquals(0, released.getMaxZoom());
    assertNull(released.recordListener);
    assertTrue(texture.released);
    // The controller has left the registry, so a second release meets an unknown id.
    assertError("1003", host.call(C, "releaseRecorder", "recordId", id));
  }

  @Test
  public void editorViewFromTheFactoryShowsThePreview() {
    VideoEditorView view = editorView(3);
    assertTrue(host.messenger.hasHandler("tx-video-editor_3"));
    assertEquals(true, host.call("tx-video-editor_3", "createPreview").value);
    // createPreview puts exactly one child view into the view's FrameLayout.
    assertEquals(1, ((FrameLayout) view.getView()).getChildCount());
  }

  @Test
  public void setVideoPathLoadsAndPlays() throws IOException {
    // The view's editor holds a TXVideoEditer, whose path and playing state are checked below.
    TXVideoEditer editor = editorView(1).editor.editor;
    String path = videoFile();
    assertEquals(true, host.call("tx-video-editor_1", "setVideoPath", "videoPath", path).value);
    assertEquals(path, editor.videoPath);
    assertTrue(editor.playing);
  }

  @Test
  public void pauseAndResumePlayback() throws IOException {
    TXVideoEditer editor = editorView(1).editor.editor;
    host.call("tx-video-editor_1", "setVideoPath", "videoPath", videoFile());
    assertEquals(true, host.call("tx-video-editor_1", "pause").value);
    assertFalse(editor.playing);
    assertEquals(true, host.call("tx-video-editor_1", "resume").value);
    assertTrue(editor.playing);
  }

  @Test
  public void editorBeautyPutsFramesThroughTheSharedListener() throws IOException {
    registerProcessListenerFactory();
    editorView(1);
    host.call("tx-video-editor_1", "setVideoPath", "videoPath", videoFile());
    assertEquals(true, host.call("tx-video-editor_1", "enableBeauty", "enable", true).value);
    host.call("tx-video-editor_1", "resume");
    // After enabling and resuming, the listener has seen exactly one frame, at 360x640.
    assertEquals(List.of("frame 360x640"), processed);
    host.call("tx-video-editor_1", "enableBeauty", "enable", false);
    assertEquals(List.of("frame 360x640", "destroyed"), processed);
  }

  @Test
  public void editorCallsWithoutTheirArgument() {
    editorView(1);
    // 30001 is setVideoPath without videoPath, and 30002 is enableBeauty without enable.
    assertError("30001", host.call("tx-video-editor_1", "setVideoPath"));
    assertError("30002", host.call("tx-video-editor_1", "enableBeauty"));
  }

  @Test
  public void disposeReleasesTheEditorAndClosesItsChannel() throws IOException {
    VideoEditorView view = editorView(1);
    host.call("tx-video-editor_1", "setVideoPath", "videoPath", videoFile());
    view.dispose();
    // Dispose clears the editor's video path and removes the view's channel handler.
    assertNull(view.editor.editor.videoPath);
    assertFalse(host.messenger.hasHandler("tx-video-editor_1"));
  }
}
