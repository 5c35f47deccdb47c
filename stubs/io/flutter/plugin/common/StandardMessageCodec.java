// Stand-in for Flutter's engine: the codec is only kept, since calls arrive undecoded here.
package io.flutter.plugin.common;

public final class StandardMessageCodec {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

  private StandardMessageCodec() {
  }
}
