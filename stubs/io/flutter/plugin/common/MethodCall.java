// Stand-in for Flutter's engine: a method call as the host sent it.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
  public final String method;
  private final Map<String, Object> arguments;

  public MethodCall(String method, Map<String, Object> arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The argument under the key, or null when there is none. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    return arguments == null ? null : (T) arguments.get(key);
  }
}
