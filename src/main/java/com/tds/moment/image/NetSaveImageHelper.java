/*
 * Downloads an image URL on a background pool and saves it under a Moment_Media folder in external
 * storage. The raw bytes go to a file named after the Base64 form of the URL. Its first ten bytes
 * then pick the suffix, and the file is renamed with a random number and that suffix. The outcome
 * is reported on the UI thread, and failure paths report false with a null file.
 */
package com.tds.moment.image;

import android.os.Environment;

import com.tds.moment.Async;
import com.tds.moment.NetworkException;
import com.tds.moment.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

  public class NetSaveImageHelper {

    private static final String MEDIA_DIR = "Moment_Media";

    public static void download(final String urlStr, final SaveImageCallback callback) {

      Async.runOnPool(new Runnable() {
        @Override public void run() {
          try {
            saveImageToFile(urlStr, callback);
          } catch (IOException | NetworkException e) {
            e.printStackTrace();
            notifyResult(callback, false, null);
          }
        }
      });
    }

    /**
     * Connect timeout in milliseconds; only the connect step is limited, as no read timeout is
     * set.
     */
    public final static int CONNECTION_TIMEOUT = 6 * 1000;

    private static HttpURLConnection createDownloadImageUrlConnection(String urlStr)
        throws IOException, NetworkException {
      URL url = new URL(urlStr);
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
      urlConnection.setDoInput(true);
      urlConnection.setUseCaches(false);
      return urlConnection;
    }

    private static void saveImageToFile(String urlStr, SaveImageCallback callback)
        throws IOException, NetworkException {
      HttpURLConnection urlConnection = createDownloadImageUrlConnection(urlStr);
      try {
        InputStream inputStream = urlConnection.getInputStream();
        writeToFile(inputStream, urlStr, callback);
      } finally {
        urlConnection.disconnect();
      }
    }

    private static void writeToFile(InputStream inputStream, String urlStr, SaveImageCallback callback) {
      File constructorMediaFileDir = constructorMediaFileDir();
      byte[] buf = new byte[1024];
      int bufsize;
      File file;
      FileOutputStream fos = null;
      FileInputStream fis = null;
      try {
        // Encoding the URL gives a file name that holds no path separators from the URL itself.
        file = new File(constructorMediaFileDir, Utils.encodeToBase64(urlStr));
        fos = new FileOutputStream(file);
        // Copies in 1024-byte chunks until read returns -1, flushing after each write.
        while ((bufsize = inputStream.read(buf)) != -1) {
          fos.write(buf, 0, bufsize);
          fos.flush();
        }

        // Reopened after writing so renameFile can read the header bytes from disk.
        fis = new FileInputStream(file);

        File renameFile = renameFile(file, fis);
        // Success is judged by whether the renamed path exists, so a failed renameTo is reported
        // as false but still passes that file.
        notifyResult(callback, renameFile.exists(), renameFile);
      } catch (Exception e) {
        e.printStackTrace();
        notifyResult(callback, false, null);
      } finally {
        Utils.closeQuietly(fos);
        Utils.closeQuietly(fis);
        Utils.closeQuietly(inputStream);
      }
    }

    private static void notifyResult(final SaveImageCallback callback, final boolean success, final File file) {
      // Posts to the UI thread so callers can touch views inside the callback.
      Async.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          callback.callback(success, file);
        }
      });
    }

    private static File constructorMediaFileDir() {
      File file = new File(Environment.getExternalStorageDirectory(), MEDIA_DIR);
      if (!file.exists()) {
        file.mkdir();
      }
      return file;
    }

    private static File renameFile(File file, FileInputStream fis) throws IOException {
      byte[] bytes = new byte[10];
      fis.read(bytes, 0, bytes.length);
      // The new name appends a number from 0 to 999 and the suffix to the full old path, e.g.
      // ".../aHR0cA==" becomes ".../aHR0cA==417.png". Fewer than ten bytes read leaves the rest
      // zero.
      File renameFile = new File(file.getAbsoluteFile() + String.valueOf(new Random().nextInt(1000)) + ImageSuffix.readType(bytes));
      file.renameTo(renameFile);
      file.deleteOnExit();
      return renameFile;
    }
  }
