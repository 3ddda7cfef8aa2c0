package render.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Helpers for unpacking gzip compressed data into int arrays.
 */
abstract class CompressedData {

	/** Reused output buffer for decompression */
	private static ByteArrayOutputStream buffer;

	/** Pre-allocated byte array for decompression */
	private static byte[] scBuffer = new byte[1024];

	/**
	 * Packs the bytes into big endian ints, padding the last int with zeros.
	 */
	public static int[] toIntArray(byte[] data) {
		// The result length rounds up: 5 bytes make (5 + 3) >> 2 = 2 ints.
		int[] ret = new int[(data.length + 3) >> 2];
		int ri = 0;
		int length = data.length;
		for (int i = 0; i < length; ri++) {
			// The sign extension from the shift does not matter, because the shift leaves the byte
			// in the top 8 bits.
			int i0 = data[i++] << 24;
			// Bytes past the end of the data contribute 0, which pads the last int.
			int i1 = i < length ? (data[i] & 0xFF) << 16 : 0;
			int i2 = ++i < length ? (data[i] & 0xFF) << 8 : 0;
			int i3 = ++i < length ? (data[i] & 0xFF) : 0;
			ret[ri] = i0 | i1 | i2 | i3;
			i++;
		}
		return ret;
	}

	private static void ensureBuffer() {
		if (buffer == null) {
			buffer = new ByteArrayOutputStream(16384);
		}
	}

	/**
	 * Decompresses gzip data and packs the result into ints.
	 */
	public static synchronized int[] decompressToInts(byte[] data) {
		long t0 = System.currentTimeMillis();
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		int res = -1;
		ensureBuffer();
		ByteArrayOutputStream os = buffer;
		os.reset();
		try {
			GZIPInputStream s = new GZIPInputStream(is);
			try {
				do {
					res = s.read(scBuffer);
					if (res != -1) {
						os.write(scBuffer, 0, res);
					}
				} while (res >= 0);
			} finally {
				s.close();
			}
		} catch (Exception e) {
			// Any decompression or I/O error becomes an unchecked exception.
			throw new RuntimeException(e);
		}
		if (Log2.isDebug()) {
			Log2.log("Uncompressed " + data.length + " bytes to " + os.size() +
					" bytes in " + (System.currentTimeMillis() - t0) + "ms!", 3);
		}
		// A buffer larger than Config.maxCachedBufferSize is dropped, so the next call starts with
		// a new 16384-byte buffer.
		if (os.size() > Config.maxCachedBufferSize) {
			// drop the buffer if it has grown too large
			buffer = null;
		}
		return toIntArray(os.toByteArray());
	}

}
