// Stand-in for the video SDK's render view: the SDK's native renderer cannot run here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

/** A view around the Surface that the camera preview goes to. */
public class TXCloudVideoView extends FrameLayout {
  public final Surface surface;

  public TXCloudVideoView(Context context, Surface surface) {
    super(context);
    this.surface = surface;
  }
}
