package media.decoder;

import android.media.MediaCodec;

import com.google.android.exoplayer2.util.Util;

/**
 * Holds sample encryption fields and mirrors them into a MediaCodec.CryptoInfo when Util.SDK_INT is at
 * least 16. The pattern is also set when Util.SDK_INT is at least 24.
 */
public final class CryptoInfoHolder {

    /**
     * The number of subsamples in the sample.
     */
    public int numSubSamples;
    
    /**
     * Byte count of clear data in each subsample. The arrays are stored by reference, so later
     * changes by the caller show through.
     */
    public int[] numBytesOfClearData;
    /**
     * The number of bytes of encrypted data in each subsample.
     */
    public int[] numBytesOfEncryptedData;
    /**
     * The key id.
     */
    public byte[] key;
    /**
     * The initialization vector.
     */
    public byte[] iv;
    /**
     * The type of encryption that has been applied.
     */
    public int mode;
    /**
     * The number of encrypted blocks in the pattern.
     */
    public int encryptedBlocks;
    /**
     * The number of clear blocks in the pattern.
     */
    public int clearBlocks;

    
    private final MediaCodec.CryptoInfo cryptoInfo;
    
    private final CryptoPatternHolder pattern;

    public CryptoInfoHolder() {
        // Below 16 cryptoInfo is null, so getCryptoInfo returns null. Below 24 pattern is null.
        // The same thresholds guard every later use.
        cryptoInfo = Util.SDK_INT >= 16 ? createCryptoInfo() : null;
        pattern = Util.SDK_INT >= 24 ? new CryptoPatternHolder(cryptoInfo) : null;
    }

    public MediaCodec.CryptoInfo getCryptoInfo() {
        return cryptoInfo;
    }

    public void setSampleInfo(int numSubSamples, int[] numBytesOfClearData,
            int[] numBytesOfEncryptedData, byte[] key, byte[] iv, int mode, int encryptedBlocks,
            int clearBlocks) {
        this.numSubSamples = numSubSamples;
        this.numBytesOfClearData = numBytesOfClearData;
        this.numBytesOfEncryptedData = numBytesOfEncryptedData;
        this.key = key;
        this.iv = iv;
        this.mode = mode;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;
        
        // The public fields are always updated; the platform object only when the check passes.
        if (Util.SDK_INT >= 16) {
            applyToCryptoInfo();
        }
    }

    private void applyToCryptoInfo() {
        cryptoInfo.numSubSamples = numSubSamples;
        cryptoInfo.numBytesOfClearData = numBytesOfClearData;
        cryptoInfo.numBytesOfEncryptedData = numBytesOfEncryptedData;
        cryptoInfo.key = key;
        cryptoInfo.iv = iv;
        cryptoInfo.mode = mode;
        // Same threshold as the constructor, so pattern is non-null whenever this runs.
        if (Util.SDK_INT >= 24) {
            pattern.setPattern(encryptedBlocks, clearBlocks);
        }
    }

    private MediaCodec.CryptoInfo createCryptoInfo() {
        return new MediaCodec.CryptoInfo();
    }

    /**
     * Reuses one Pattern object for every sample rather than allocating one per call.
     */
    private static final class CryptoPatternHolder {

        private final MediaCodec.CryptoInfo cryptoInfo;
        private final MediaCodec.CryptoInfo.Pattern pattern;

        private CryptoPatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
            // Stays 0 encrypted and 0 clear blocks until the first setPattern.
            pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }

        private void setPattern(int encryptedBlocks, int clearBlocks) {
            pattern.set(encryptedBlocks, clearBlocks);
            cryptoInfo.setPattern(pattern);
        }
    }

}
