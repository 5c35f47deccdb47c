/*
 * Bridges the editor's custom-process callback to a recorder-style listener. Frames go to the
 * shared listener without their timestamp, and texture destruction clears the listener through the
 * owning VideoEditController.
 */
package flutter.videoedit;

import android.util.Log;

import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditer;

public final class VideoProcessAdapter implements TXVideoEditer.TXVideoCustomProcessListener {
  public final TXUGCRecord.VideoCustomProcessListener listener;
  public final VideoEditController controller;

  public VideoProcessAdapter(TXUGCRecord.VideoCustomProcessListener listener, VideoEditController controller) {
    this.listener = listener;
    this.controller = controller;
  }

  @Override
  public int onTextureCustomProcess(int textureId, int width, int height, long timestamp) {
    Log.i("jdoe", "123123123");
    // The timestamp is dropped, and the listener's returned value goes straight back to the
    // editor.
    return listener.onTextureCustomProcess(textureId, width, height);
  }

  @Override
  public void onTextureDestroyed() {
    controller.clearProcessListener();
  }
}
