package app.cache;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 文件缓存服务
 */
public interface FileCache {

    /**
     * 获取缓存存放的文件夹
     */
    File getCacheDirectory();

    /**
     * 指定缓存的文件名字符串，生成文件
     */
    File getFile(String fileName) ;

    /**
     * 指定缓存的文件名字符串，生成文件夹
     */
    void createFile(String directoryPath) throws FileNotFoundException;

    /**
     * 清空文件夹
     */
    public void clear();
}
