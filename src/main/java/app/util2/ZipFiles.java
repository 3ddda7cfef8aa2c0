package app.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class ZipFiles {

    /**
     * Unzip, if there is already a file of the same name, it will be overwritten.
     * @param zipFilePath 压缩包文件路径
     * @param unzipDirPath Decompression destination folder
     * @throws IOException
     */
    public static void unzip(String zipFilePath, String unzipDirPath) throws IOException {

        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
        // The trailing separator makes the prefix test match whole path components, so a sibling
        // such as "out2" is not taken as inside "out".
        String unzipDirCanonical = new File(unzipDirPath).getCanonicalPath() + File.separator;

        ZipEntry zipFileEntry;
        while ((zipFileEntry = zipInputStream.getNextEntry()) != null){

            String zipEntryName = zipFileEntry.getName();

            // 跳过会解压到目标目录之外的条目
            if (!new File(unzipDirPath, zipEntryName).getCanonicalPath().startsWith(unzipDirCanonical)) {
                continue;
            }

            if(zipFileEntry.isDirectory()){
                // Directory entry names end with "/", which is dropped here. mkdirs also creates
                // any missing parent directories.
                String zipEntrySubDir = zipEntryName.substring(0, zipEntryName.length()-1);
                File unzipSubDir = new File(unzipDirPath + File.separator + zipEntrySubDir);
                unzipSubDir.mkdirs();
                continue;
            }

            Log.e("ZIP", unzipDirPath + File.separator + zipEntryName);
            File unzipFile = new File(unzipDirPath + File.separator + zipEntryName);
            if (!unzipFile.exists()){//判断是否存在
                Log.e("ZIP", "Create the file:" + unzipDirPath + File.separator + zipEntryName);
                unzipFile.getParentFile().mkdirs();//目录不存在就创建目录
                unzipFile.createNewFile();//创建文件
            }

            // Opening the stream truncates an existing file, which is how a same-named file gets
            // overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(unzipFile);
            try {

            byte[] buffer = new byte[1024];//定义缓冲区
            int len;//len为读取后得到的数量
            // read returns -1 at the end of the current entry, not at the end of the whole
            // archive.
            while ((len = zipInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                fileOutputStream.flush();
            }
            } finally {
            fileOutputStream.close();
            }

        }
        } finally {
        zipInputStream.close();
        }

    }

    /**
     * 压缩文件
     * @param srcFiles 需要压缩的文件路径
     * @param destFile 压缩目标
     * @throws IOException
     */
    public static void zip(Iterable srcFiles, String destFile) throws IOException {

        byte[] buf = new byte[4096];
        ZipOutputStream out = null;
        try{
            out = new ZipOutputStream(new FileOutputStream(destFile));
            for(Iterator iterator = srcFiles.iterator(); iterator.hasNext();){
                // Each element must be a path String. Entries are named by the bare file name, so
                // two sources with the same name give a duplicate-entry ZipException, which ends
                // the loop.
                File srcFile = new File((String)iterator.next());
                FileInputStream in = new FileInputStream(srcFile);
                try {
                String fileName= srcFile.getName();
                ZipEntry zipEntry = new ZipEntry(fileName);
                out.putNextEntry(zipEntry);
                int len;
                while((len=in.read(buf)) > 0){
                    out.write(buf,0,len);
                }
                out.closeEntry();
                } finally {
                in.close();
                }
            }

        } finally {
            if(out != null) out.close();
        }

    }

    /**
     * Unzip the file and rename it.
     * @param fileZipPath 压缩包文件路径
     * @param unzipDirPath Decompression destination folder
     * @param rename new name
     * @throws IOException
     */
    public static void extractAndRename(String fileZipPath, String unzipDirPath, String rename) throws IOException {

        // Extraction goes through a tempDir child of the destination so that the extracted top
        // entry can then be renamed into place.
        File temp = new File(unzipDirPath, "tempDir");
        ZipFiles.unzip(fileZipPath, temp.getAbsolutePath());

        File[] files = temp.listFiles();
        File renameTo = new File(unzipDirPath, rename);

        if(files != null) {
            // Only the first listed child is moved. listFiles order is not defined, so the archive
            // is expected to hold a single top-level entry. If renameTo fails, the tempDir is kept.
            if (!files[0].renameTo(renameTo)) {    //Unzip directly to the renameTo path
                throw new IOException("Cannot rename " + files[0] + " to " + renameTo);
            }
        }

        SystemUtils.deleteDir(temp);

    }

}
