// Stand-in for the video SDK's recorder types.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class TXRecordCommon {
  private TXRecordCommon() {
  }

  public interface ITXVideoRecordListener {
    void onRecordEvent(int event, Bundle param);

    void onRecordProgress(long milliSecond);

    /** Called with null when nothing was recorded. */
    void onRecordComplete(TXRecordResult result);
  }

  public interface ITXSnapshotListener {
    /** Called with null when no preview runs. */
    void onSnapshot(Bitmap bitmap);
  }

  public static final class TXRecordResult {
    public String videoPath;
    public String coverPath;
  }

  public static final class TXUGCSimpleConfig {
    public int videoQuality;
    public boolean isFront;
    public int minDuration;
    public int maxDuration;
    public boolean touchFocus;
  }
}
