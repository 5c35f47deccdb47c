// Stand-in for the video SDK's editor types.
package com.tencent.ugc;

import android.widget.FrameLayout;

public final class TXVideoEditConstants {
  private TXVideoEditConstants() {
  }

  public static final class TXPreviewParam {
    public FrameLayout videoView;
    public int renderMode;
  }
}
