// Stand-in for Flutter's engine: makes the native views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
  /**
   * Nothing reads this in this stub; Flutter's factory returns it from getCreateArgsCodec.
   */
  private final StandardMessageCodec createArgsCodec;

  protected PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    this.createArgsCodec = createArgsCodec;
  }

  public abstract PlatformView create(Context context, int viewId, Object args);
}
