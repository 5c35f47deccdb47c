// Stand-in for Flutter's engine: the view factories registered by view type.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();

  public void registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    // A repeated type replaces its factory in this stub; Flutter's registry keeps the first
    // factory and returns false.
    factories.put(viewTypeId, factory);
  }

  /** The host's side: the factory that makes views of this type, or null. */
  public PlatformViewFactory getFactory(String viewTypeId) {
    return factories.get(viewTypeId);
  }
}
