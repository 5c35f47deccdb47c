// Stand-in for Flutter's engine: a native view shown in a Flutter widget.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
  View getView();

  void dispose();
}
