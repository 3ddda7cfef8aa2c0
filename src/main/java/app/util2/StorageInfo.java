/*
 * Reports the bytes apps can use on the data partition as block size times available blocks, for
 * example 4096 × 1000 = 4,096,000.
 */
package app.util2;

import android.os.Environment;
import android.os.StatFs;

/**
 * 获取存储信息
 */
public abstract class StorageInfo {

    /**
     * 获取data分区可用空间
     */
    public static long getAvailableDataBytes(){
        StatFs dataFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = dataFs.getBlockSizeLong();
        long availableBlocks = dataFs.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }

}
