package media.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * MediaCodec AAC-LC mono encoder at 32 kbit/s. Each encoded frame goes to the listener with a
 * 7-byte ADTS header in front.
 */
public class AacEncoder {
  private MediaCodec codec;
  private FrameListener listener;
  private ByteBuffer[] inputBuffers;
  private ByteBuffer[] outputBuffers;
  private MediaCodec.BufferInfo bufferInfo;
  private int frequencyIndex;

  private static final int[] ADTS_SAMPLE_RATES = {
    96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
  };

  public AacEncoder(int sampleRate, FrameListener listener) {
    this.listener = listener;
    this.frequencyIndex = adtsFrequencyIndex(sampleRate);
    initCodec(sampleRate);
  }

  private static int adtsFrequencyIndex(int sampleRate) {
    for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
      if (ADTS_SAMPLE_RATES[i] == sampleRate) {
        return i;
      }
    }
    return 8;
  }

  /**
   * fullLength is header plus payload and must fit the 13-bit field (at most 8191). Example: 207
   * gives bytes 3..5 = 0x40, 0x19, 0xFF.
   */
  private void addAdtsHeader(byte[] aacData, int fullLength) {
    // 7 bytes header

    aacData[0] = (byte) 0xff; // sync word 0xfff(first 12 bits)
    aacData[1] = (byte) 0xf9; // 1111 1 00 1 (end of sync word, MPEG-2, layer 0, no CRC)
    // profile LC, sampling frequency index, high bit of channel configuration
    aacData[2] = (byte) (0x40 + (frequencyIndex << 2));
    // Frame length - 13 bits

    // low bits of channel configuration (mono), high 2 bits of frame length (7 + aac size)
    aacData[3] = (byte) (0x40
      + (fullLength >> 11));
    // middle 8 bits of frame length
    aacData[4] = (byte) ((fullLength & 0x7FF) >> 3);
    // low 3 bits of frame length, high 5 bits of buffer fullness 0x7FF
    aacData[5] = (byte) (((fullLength & 7) << 5)
      + 0x1F);
    // low 6 bits of buffer fullness, one raw data block
    aacData[6] = (byte) 0xFC;
  }

  private void initCodec(int sampleRate) {
    try {
      MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);

      int bitRate = 32000;

      int maxBufferSize = 1024 * 1024;  // estimate of maximum buffer size
      format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
      format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
      format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxBufferSize);

      codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
      codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    } catch (IOException e) {
      e.printStackTrace();
    }
    codec.start();

    // The buffer arrays are fetched once after start and indexed by the dequeued buffer indices.
    inputBuffers = codec.getInputBuffers();
    outputBuffers = codec.getOutputBuffers();
    bufferInfo = new MediaCodec.BufferInfo();
  }

  /**
   * Blocks until an input buffer is free (timeout -1). It then drains only output that is already
   * ready (timeout 0), so a frame may surface on a later call. data must fit the input buffer.
   */
  public void encode(byte[] data) {
    // add to input buffer
    int inputBufIndex = codec.dequeueInputBuffer(-1);

    if (inputBufIndex >= 0) {
      ByteBuffer buffer = inputBuffers[inputBufIndex];
      ((Buffer) buffer).clear();
      buffer.put(data);
      ((Buffer) buffer).limit(data.length);
      codec.queueInputBuffer(inputBufIndex, 0, data.length, 0, 0);
    }

    // get encoded buffer
    int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
    // Negative results, such as no output yet or a format or buffer change, end the loop.
    while (outputBufferIndex >= 0) {
      int outBitsSize = bufferInfo.size;
      int outPacketSize = outBitsSize + 7; // 7 is ADTS size
      // Position and limit restrict the read to the valid region given by bufferInfo.
      ByteBuffer outBuffer = outputBuffers[outputBufferIndex];

      ((Buffer) outBuffer).position(bufferInfo.offset);
      ((Buffer) outBuffer).limit(bufferInfo.offset + bufferInfo.size);

      byte[] aacData = new byte[outPacketSize];
      addAdtsHeader(aacData, outPacketSize);

      outBuffer.get(aacData, 7, outBitsSize); // 7, shift for header
      ((Buffer) outBuffer).position(bufferInfo.offset);

      if (listener != null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
        listener.onFrame(aacData);
      }

      // Each output buffer must go back to the codec, or later dequeues find none free.
      codec.releaseOutputBuffer(outputBufferIndex, false);

      outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
    }
  }

  /**
   * Stops the codec and frees it; encode must not be called afterwards.
   */
  public void release() {
    codec.stop();
    codec.release();
  }

  public interface FrameListener {
    void onFrame(byte[] frame);
  }
}
