/*
 * Makes sure the bundled animation assets are unpacked on external storage. The singleton's
 * constructor posts message 1 to MessageDispatcher's background path. onMessage then runs
 * copyFlashAsset, which copies the anim/flash.zip asset into taltevo/anim and posts message 2 with
 * the copied file, unless taltevo/anim/flash/root.json already holds a vc of 2 or more. Message 2
 * extracts that zip into taltevo/anim, deletes it and reads root.json again, so version holds the
 * new vc. Extraction rejects any entry whose canonical path falls outside the target folder.
 */
package com.taltevo.android.core;

import android.os.Environment;

import com.taltevo.android.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimResourceManager implements MessageDispatcher.MessageCallback {

    private static volatile AnimResourceManager instance;

    /**
     * Double-checked locking on the volatile instance builds the manager once, which queues the
     * copy once per process.
     */
    public static AnimResourceManager getInstance(){
        if(instance == null){
            synchronized (AnimResourceManager.class){
                if(instance == null){
                    instance = new AnimResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stays -1 until loadRootConfig parses root.json, then holds its vc value, which is 0 when the
     * key is absent.
     */
    private int version = -1;
    private boolean ready = true;
    private boolean copying = false;

    private AnimResourceManager(){
        // The field initializer has already set version to -1 when this body runs, so every
        // construction queues message 1.
        if(version == -1){
            init();
        }
    }
    private void init(){
        MessageDispatcher.postBg(this, 1);
    }

    private void copyFlashAsset() {
        // A config with vc 2 or higher means the assets are already extracted. A missing file,
        // empty text, invalid JSON or a lower vc all lead to a fresh copy.
        JSONObject root = loadRootConfig();
        if(root==null){
            try {
                LogUtil.log("开始复制:%s", "");

                File dir = new File(Environment.getExternalStorageDirectory(), "taltevo/anim");
                // If the directory neither exists nor can be created, nothing is copied and no
                // message is posted.
                if(dir.exists() || dir.mkdirs()){
                    long t1 = System.currentTimeMillis();

                    File dstFile= new File(dir, "flash.zip");

                    BufferedInputStream in  = new BufferedInputStream(App.getInstance().getAssets().open("anim/flash.zip"));
                    BufferedOutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(dstFile));
                        byte[] buffer = new byte[1024];
                        int hasRead = 0;
                        while ((hasRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, hasRead);
                        }
                    } finally {
                        // The nested finally closes the output first, and still closes the input
                        // if that close throws.
                        try {
                            if (out != null) out.close();
                        } finally {
                            in.close();
                        }
                    }

                    // After the copy time is logged, extraction is handed back to the dispatcher
                    // as message 2, with the copied file as content.
                    long t2 = System.currentTimeMillis();
                    LogUtil.log("复制耗时:%s", (t2-t1)+"ms");

                    //解压拷贝后的文件
                    MessageDispatcher.postBg(this, 2, dstFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    private void unzipAnim(File zipFile) {
        unzipTo(zipFile, "taltevo/anim");
    }

    private void unzipFlash(File zipFile) {
        unzipTo(zipFile, "taltevo/anim/flash");
    }

    /**
     * The trailing slash is needed because unzipArchive joins entry names to the folder by plain
     * concatenation. An IOException skips the delete, so the zip is removed only after a full
     * extraction.
     */
    private void unzipTo(File zipFile, String dstPath){
        try {
            LogUtil.log("解压开始:%s", dstPath);
            long t1 = System.currentTimeMillis();

            File file = new File(Environment.getExternalStorageDirectory(), dstPath);
            String dstFolder = file.getPath() + "/";
            unzipArchive(zipFile, dstFolder);

            long t2 = System.currentTimeMillis();
            LogUtil.log("解压耗时%s:%s", dstPath, (t2-t1)+"ms");

            //删除已解压的原始ZIP压缩包
            zipFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private JSONObject loadRootConfig(){
        File sdcard = Environment.getExternalStorageDirectory();
        File jsonFile= new File(sdcard, "taltevo/anim/flash/root.json");
        if(jsonFile.exists()){
            String json = readText(jsonFile);
            LogUtil.log("root_json:%s", json);
            if(json!=null && json.length()>0){
                try {
                    JSONObject jo = new JSONObject(json);
                    int vc = jo.optInt("vc");
                    version = vc;
                    if(version>=2){
                        return jo;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 1: 复制资源包，2: 解压到anim目录，3: 解压到flash目录
    @Override
    public void onMessage(int msgId, int arg1, int arg2, Object content) {
        // Message 1 copies, message 2 unpacks into anim, and message 3 unpacks into anim/flash.
        // Messages 2 and 3 expect a File as content.
        switch (msgId){
            case 1:
                copyFlashAsset();
                break;
            case 2:
                File zipFile = (File) content;
                unzipAnim(zipFile);
                // Re-reading root.json after extraction stores the new vc in version. The returned
                // object is not used.
                loadRootConfig();
                break;
            case 3:
                zipFile = (File) content;
                unzipFlash(zipFile);
                break;
        }
    }


    /**
     * Walks every entry, creating directories and streaming each file through a 1024-byte buffer.
     * It returns 0 when it finishes, and throws on the first entry outside dstFolder.
     */
    public int unzipArchive(File zipFile, String dstFolder) throws IOException {
        ZipFile zfile = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            while (zList.hasMoreElements()) {
                ze = zList.nextElement();
                if (ze.isDirectory()) {
                    String dirstr = dstFolder + ze.getName();
                    // Directory paths are re-decoded by taking their characters as ISO-8859-1
                    // bytes and reading those bytes as GB2312.
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    if (!isInsideFolder(dstFolder, f)) {
                        zfile.close();
                        throw new IOException("Zip entry outside of target folder: " + ze.getName());
                    }
                    f.mkdir();
                    continue;
                }
                if (!isInsideFolder(dstFolder, new File(dstFolder, ze.getName()))) {
                    zfile.close();
                    throw new IOException("Zip entry outside of target folder: " + ze.getName());
                }
                // createFile makes the entry's parent folders before the output stream opens.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(
                        createFile(dstFolder, ze.getName())));
                InputStream is = null;
                try {
                    is = new BufferedInputStream(zfile.getInputStream(ze));
                    int readLen = 0;
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                } finally {
                    try {
                        if (is != null) is.close();
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            zfile.close();
        }
        return 0;
    }

    /**
     * Example: with base /sdcard/taltevo/anim, the entry ../x resolves to /sdcard/taltevo/x and
     * fails. /sdcard/taltevo/animX also fails, because a separator must follow the base.
     */
    private static boolean isInsideFolder(String folderPath, File target) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * Example: folder /s/anim/ and name flash/img/a.png create /s/anim/flash/ and
     * /s/anim/flash/img/ and return /s/anim/flash/img/a.png. A name without a slash goes straight
     * under folderPath.
     */
    public static File createFile(String folderPath, String fileName) {
        File file = null;
        String folderName = folderPath;
        String[] dirs = fileName.split("/");
        if(dirs.length>1){
            for (int i = 0; i < dirs.length - 1; i++) {
                folderName += (dirs[i] + "/");
                File dir = new File(folderName);
                if (!dir.exists())
                    dir.mkdirs();
            }
            file = new File(folderName, dirs[dirs.length - 1]);
            return file;
        }
        else{
            file = new File(folderPath, fileName);
            return file;
        }
    }

    public String readText(File file) {
        BufferedInputStream reader = null;
        String string = null;
        try {
            if(file!=null && file.exists()){
                reader = new BufferedInputStream(new FileInputStream(file));
                // available() is taken as the whole file size and filled by a single read. Null
                // comes back for a missing file, empty content or an IOException.
                int len = reader.available();
                byte[] buf = new byte[len];
                if(len>0){
                    len = reader.read(buf);
                    if(len>0){
                        string  = new String(buf, 0, len, "UTF-8");
                        return string;
                    }
                }
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(reader!=null)
                    reader.close();
            } catch (IOException e) {
            }
        }
        return null;
    }


    public interface LoadCallback {
        void onLoaded();
    }
}
