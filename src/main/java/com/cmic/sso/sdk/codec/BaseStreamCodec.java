/*
 * Template for stream transforms that split input into segments and write each segment in
 * fixed-size blocks through the subclass's writeBlock. transform wraps the input in a
 * PushbackInputStream, calls onStart, then loops: readSegmentLength gives the segment size (the
 * header length by default), full blocks are written followed by the remainder, and onSegmentEnd
 * runs after each segment. The loop stops only when a hook throws StreamEndException, after which
 * onEnd runs; any other IOException propagates to the caller.
 */
package com.cmic.sso.sdk.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BaseStreamCodec {
	protected abstract int getBlockSize();

	protected abstract int getHeaderLength();

	protected void onEnd(PushbackInputStream input, OutputStream output) {
	}

	protected void onSegmentEnd(PushbackInputStream input, OutputStream output) {
	}

	protected void onStart(PushbackInputStream input, OutputStream output) {
	}

	protected int readFully(InputStream input, byte[] buffer, int offset, int length)
			throws IOException {
		// Reads one byte at a time. It returns -1 if the stream ends before any byte, the count
		// read if it ends partway, and length otherwise. Example: length 4 with 2 bytes left
		// returns 2.
		for (int i = 0; i < length; i++) {
			int value = input.read();
			if (value == -1) {
				if (i == 0) {
					return -1;
				}
				return i;
			}
			buffer[i + offset] = (byte) value;
		}
		return length;
	}

	protected int readSegmentLength(PushbackInputStream input, OutputStream output) {
		return getHeaderLength();
	}

	protected abstract void writeBlock(PushbackInputStream input, OutputStream output,
			int length) throws IOException;

	public byte[] encodeString(String text) throws IOException {
		byte[] bytes = new byte[text.length()];
		// This deprecated getBytes keeps only the low 8 bits of each char, giving one byte per
		// char. Characters above 255 lose their high byte.
		text.getBytes(0, text.length(), bytes, 0);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		transform(inputStream, outputStream);
		return outputStream.toByteArray();
	}

	public void transform(InputStream input, OutputStream outputStream) throws IOException {
		PushbackInputStream pushbackInputStream = new PushbackInputStream(input);
		onStart(pushbackInputStream, outputStream);
		try {
			// Segments are processed until StreamEndException signals the end of the input
			while (true) {
				int segmentLength = readSegmentLength(pushbackInputStream, outputStream);
				int offset = 0;
				// Example with block size 3 and segment 8: blocks go at offsets 0 and 3; at offset
				// 6, 3+6 is not 8, so the last 2 bytes go as a short block. With segment 0 the
				// loop is skipped and writeBlock is called with length 0.
				while (getBlockSize() + offset < segmentLength) {
					writeBlock(pushbackInputStream, outputStream, getBlockSize());
					offset += getBlockSize();
				}
				if (getBlockSize() + offset == segmentLength) {
					writeBlock(pushbackInputStream, outputStream, getBlockSize());
				} else {
					writeBlock(pushbackInputStream, outputStream, segmentLength - offset);
				}
				onSegmentEnd(pushbackInputStream, outputStream);
			}
		} catch (StreamEndException e) {
			onEnd(pushbackInputStream, outputStream);
		}
	}
}
