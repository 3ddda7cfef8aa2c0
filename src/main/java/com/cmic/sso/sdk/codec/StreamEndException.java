package com.cmic.sso.sdk.codec;

import java.io.IOException;

/**
 * Thrown by a codec's block reader when its input has no more bytes; {@link BaseStreamCodec}
 * ends the transform on it.
 */
public class StreamEndException extends IOException {
}
