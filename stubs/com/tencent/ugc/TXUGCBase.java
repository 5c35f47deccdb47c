// Stand-in for the video SDK's licence entry: it keeps what it is given, validates nothing and
// reaches no server.
package com.tencent.ugc;

import android.content.Context;
import android.util.Log;

public final class TXUGCBase {
  private static final TXUGCBase INSTANCE = new TXUGCBase();

  public String licenceUrl;
  public String licenceKey;

  private TXUGCBase() {
  }

  public static TXUGCBase getInstance() {
    return INSTANCE;
  }

  public void setLicence(Context context, String url, String key) {
    licenceUrl = url;
    licenceKey = key;
    Log.i("TXUGCBase", "setLicence " + url);
  }
}
