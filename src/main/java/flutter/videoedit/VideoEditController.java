/*
 * Drives one video editor instance for an editor platform view. It can preview into a FrameLayout,
 * load a file and play it from the start, pause and resume, and attach or detach the custom
 * texture process listener. That listener is shared through the plugin's companion holder, so it
 * is also the one the recorder path uses.
 */
package flutter.videoedit;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import org.jetbrains.annotations.NotNull;

public final class VideoEditController {
  @NotNull
  public final TXVideoEditer editor;

  public VideoEditController(@NotNull Context context) {
    editor = new TXVideoEditer(context);
  }

  public final void initPreview(@NotNull FrameLayout layout) {
    TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
    param.videoView = layout;
    param.renderMode = 2;
    editor.initWithPreview(param);
  }

  public final void release() {
    editor.release();
  }

  public final void clearProcessListener() {
    editor.setCustomVideoProcessListener(null);
    // The editor hook is cleared first, then the shared cache, which also calls onTextureDestroyed
    // on the cached listener.
    TencentVideoUgcPlugin.companion.clearProcessListener();
  }

  public final void setBeautyEnabled(boolean enable) {
    if (enable) {
      Log.i("jdoe", "11111111111");
      TXUGCRecord.VideoCustomProcessListener processListener = TencentVideoUgcPlugin.companion.getOrCreateProcessListener();
      // With no registered factory, nothing is attached, and the view still answers true.
      if (processListener == null) return;
      Log.i("jdoe", "222222222222222222");
      // The adapter lets the editor's four-argument frame callback reach the recorder-style
      // listener.
      editor.setCustomVideoProcessListener(new VideoProcessAdapter(processListener, this));
    } else {
      clearProcessListener();
    }
  }

  public final void pausePlayback() {
    editor.pausePlay();
  }

  public final void resumePlayback() {
    editor.resumePlay();
  }

  public final void setVideoPath(@NotNull String path) {
    editor.setVideoPath(path);
    editor.processVideo();
    Log.i("jdoe", "333333333333");
    // Runs after setVideoPath and processVideo. It plays from 0, with Long.MAX_VALUE as an end
    // bound past any real duration.
    editor.startPlayFromTime(0L, Long.MAX_VALUE);
  }
}
