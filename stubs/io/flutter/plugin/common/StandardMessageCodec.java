// Stand-in for Flutter's embedding (a host program no registry serves): messages pass unencoded here.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
