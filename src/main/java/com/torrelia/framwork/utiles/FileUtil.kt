/*
 * Static file helpers built around the app cache. They check whether external storage is mounted,
 * copy bytes into a fixed splash.jpg in a target directory, create directories under the root
 * AppInstallUtils returns for "Care", and delete files by path. Errors during copying and deleting
 * are caught and logged, so callers learn of failure only from the state on disk.
 */
package com.torrelia.framwork.utiles

import android.os.Environment
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.tools.AppInstallUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

class FileUtil {

    companion object {
        /**
         * 外部存储是否可用
         *
         * @return true：可用;false：不可用
         */
        fun isExternalStorageMounted(): Boolean {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

        @Throws(IOException::class)
        fun copyFile(inputFile: File, outFile: File) {
            // outFile is treated as a directory; the copy always lands in splash.jpg inside it and
            // replaces any existing file of that name.
            val outFileName = File(outFile, "splash.jpg")
            //读取文件的字节流
            var inputStream: FileInputStream? = null
            //写到本地的字节流
            var outputStream: FileOutputStream? = null
            try {
                inputStream = FileInputStream(inputFile)
                outputStream = FileOutputStream(outFileName)
                val reader = BufferedReader(InputStreamReader(inputStream))
                val buffer = ByteArray(2048)
                var read: Int
                // read returns -1 at end of stream, so the loop copies 2048-byte chunks until
                // then; for example, a 5000-byte file takes writes of 2048, 2048 and 904 bytes.
                while (inputStream.read(buffer).also { read = it } > -1) {
                    outputStream.write(buffer, 0, read)
                }
            } catch (e: Exception) {
                // Open and copy failures are logged here, not rethrown; only a failing close in
                // finally can still throw IOException.
                ZJLog.i("copyFile", "失败$e")
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        }

        //创建文件目录，path为路径，子路径用"/"分隔
        fun createFile(path: String?): File {
            var path = path
            // A null path becomes "", so the cache root itself is returned.
            if (path == null) {
                path = ""
            }
            val cacheDir = AppInstallUtils.getCacheDirectory(BaseApplication.getInstance(), "Care")
            val file = File(cacheDir, path)
            if (!file.exists()) {
                // mkdirs also creates missing parents, so "img/thumb" makes both levels; its
                // result is not checked, and the log line below reports whether the directory
                // exists.
                file.mkdirs()
            }
            ZJLog.d("FileUtil", "createFile path exists = " + file.exists())
            return file
        }

        // The directory made by createFile, as a path
        fun getDirPath(path: String?): String = createFile(path).absolutePath

        // The directory under the app's "Care" root that DeviceParamsUtils keeps its images in
        fun getStorageDir(path: String?): File? =
            DeviceParamsUtils.getInstance(BaseApplication.getInstance()).getCacheDirectory(path)

        fun deleteFile(fileName: String?) {
            try {
                // delete returns false when nothing was removed, such as for a missing file; a
                // null name makes File's constructor throw NullPointerException, which the catch
                // prints.
                val result = File(fileName).delete()
                Log.e("FileUtil", "deletefile: result:" + result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
