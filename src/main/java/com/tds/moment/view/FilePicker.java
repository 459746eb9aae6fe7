package com.tds.moment.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.tds.moment.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilePicker {

    private static final String TAG = "FilePicker";

    /**
     * Payload built by parseData. It stays null when the constructor's input is not valid JSON,
     * because the JSONException is caught before parseData runs.
     */
    private JSONObject data;

    /**
     * Maps each generated id to the local path it was made for. checkNull creates it lazily, and
     * every method that reads or writes it calls checkNull first.
     */
    private HashMap<String, String> pathMaps;

    /**
     * Prefix of the path values handed out in the payload. generateWebResponse only answers URLs
     * containing it, and takes the id from the URI authority that follows it.
     */
    private final String PREFIX_RESOURCE = "moment://";

    /**
     * Parse failures are only printed, which leaves the instance with a null payload and an empty
     * id map.
     */
    public FilePicker(String originData) {
        try {
            JSONObject jsonObject = new JSONObject(originData);
            parseData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Each optional key is tested with opt, so absent keys are skipped. image_paths and
     * video_paths get identical per-entry handling. Any exception, such as a key that is not an
     * array, ends parsing and leaves data with whatever keys were already added.
     */
    private void parseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                data = new JSONObject();
                if (jsonObject.opt("image_paths") != null) {
                    JSONArray arrays = jsonObject.getJSONArray("image_paths");
                    JSONArray images = new JSONArray();
                    for (int i = 0; i < arrays.length(); i++) {
                        String path = arrays.getString(i);
                        JSONObject object = new JSONObject();
                        String id = generateId(path);
                        object.put("name", getFileName(path));
                        object.put("id", id);
                        // A null MIME type from an unknown extension makes put drop the type key
                        // for this entry.
                        object.put("type", getMimeTypeByPath(path));
                        object.put("path", generatePath(id));
                        object.put("size", getFileSize(path));
                        images.put(object);
                    }
                    data.put("images", images);
                }
                if (jsonObject.opt("video_paths") != null) {
                    JSONArray arrays = jsonObject.getJSONArray("video_paths");
                    JSONArray videos = new JSONArray();
                    for (int i = 0; i < arrays.length(); i++) {
                        String path = arrays.getString(i);
                        JSONObject object = new JSONObject();
                        String id = generateId(path);
                        object.put("name", getFileName(path));
                        object.put("id", id);
                        object.put("type", getMimeTypeByPath(path));
                        object.put("path", generatePath(id));
                        object.put("size", getFileSize(path));
                        videos.put(object);
                    }
                    data.put("videos", videos);
                }
                if (jsonObject.opt("title") != null) {
                    // Text fields go through Utils.encodeToBase64 in the same way as file names do
                    // in getFileName.
                    data.put("title", Utils.encodeToBase64(jsonObject.getString("title")));
                }

                if (jsonObject.opt("desc") != null) {
                    data.put("desc", Utils.encodeToBase64(jsonObject.getString("desc")));
                }
                if (jsonObject.opt("content") != null) {
                    data.put("content", Utils.encodeToBase64(jsonObject.getString("content")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for an empty path or a missing file. The long length is narrowed to int, so a file
     * larger than 2147483647 bytes yields a wrapped value.
     */
    private int getFileSize(String path) {
        int size = 0;
        if (path == null || path.length() == 0) {
            return size;
        }
        checkNull();
        File file = new File(path);
        try {
            if (file.exists()) {
                long length = file.length();
                size = (int) length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * The id is a UUID with its four dashes removed and uppercased, giving 32 hex characters.
     * Because it is random, the same path picked twice gets two separate ids. The null check only
     * prevents overwriting on an id collision.
     */
    private String generateId(String path) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        checkNull();
        if (pathMaps.get(id) == null) {
            pathMaps.put(id, path);
        }
        return id;
    }

    /**
     * Null or empty ids return null without touching the map.
     */
    private String getPathById(String id) {
        checkNull();
        return id != null && id.length() > 0 ? pathMaps.get(id) : null;
    }

    /**
     * Reads a slice of a registered file and returns it Base64-encoded on one line. The length is
     * clipped to the file end: with fileLength 1000, offset 900 and length 200, l becomes 100. An
     * unknown id returns null. An offset past the end makes l negative, so the array allocation
     * throws, and the catch returns null, as it does on any I/O error.
     */
    public String getFileData(String id, int offset, int length) {
        checkNull();
        String path = getPathById(id);
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        int l = length;
        // The file length is narrowed to int before the clipping arithmetic.
        int fileLength = (int) file.length();
        if (fileLength < offset + length) {
            l = fileLength - offset;
        }
        String base64 = null;
        try {
            byte[] data = new byte[l];
            Log.d("TestEncode", " start time = " + System.currentTimeMillis());
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            inputStream.skip(offset);
            inputStream.read(data, 0, l);
            inputStream.close();
            // NO_WRAP keeps the whole chunk on one line with no inserted newlines.
            base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            Log.d("TestEncode", " end time = " + System.currentTimeMillis());
            Log.d("TestEncode", base64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Lazy creation of the id map, shared by the instance methods above.
     */
    private void checkNull() {
        if (pathMaps == null) {
            pathMaps = new HashMap<>();
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns an array of the entries that
     * resolve to existing files, in input order. Entries that do not resolve are logged and
     * dropped, so the result can be shorter than the input or empty.
     */
    public static JSONArray getFileValidPathArray(String[] filePathArray, Context context) {
        JSONArray fixPaths = null;
        if (filePathArray != null && filePathArray.length != 0) {
            List<String> originPaths = new ArrayList<>();
            for (String s : filePathArray) {
                String f = getFileValidPath(s, context);
                if (f != null && f.length() > 0) {
                    originPaths.add(f);
                }else {
                    Log.e(TAG, "find invalid path = " + s);
                }
            }
            fixPaths = new JSONArray();
            for (int i = 0; i < originPaths.size(); i++) {
                fixPaths.put(originPaths.get(i));
            }
        }
        return fixPaths;
    }

    /**
     * A leading slash is taken as a plain file path. Anything else is parsed as a URI, and only
     * the content and file schemes are resolved; other schemes, or no scheme, give null. The final
     * check rejects paths that are missing or that name a directory.
     */
    private static String getFileValidPath(String filePath, Context context) {
        String path = null;
        if (filePath.startsWith("/")) {
            path = filePath;
        } else {
            Uri uri = Uri.parse(filePath);
            if (uri != null && uri.getScheme() != null) {
                switch (uri.getScheme()) {
                    case "content":
                        path = getFileFromContentUri(uri, context);
                        break;
                    case "file":
                        path = uri.getPath();
                        break;
                    default:
                        break;
                }
            }
        }
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        return path;
    }


    /**
     * The type is guessed from the extension of the file name through URLConnection's file name
     * map. A null or empty path gives an empty string, and the map returns null for an
     * unrecognised extension.
     */
    public static String getMimeTypeByPath(String path) {
        String mimeType = "";
        if (path != null && path.length() != 0) {
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            File file = new File(path);
            String name = file.getName();
            mimeType = fileNameMap.getContentTypeFor(name);
        }
        return mimeType;
    }

    /**
     * Tries three sources in order: the DATA column of the first row, then the URI's own path,
     * then a copy of the content stream in the cache directory. Returns an empty string when no
     * file object was produced. A path to a missing file can also come back; getFileValidPath
     * rejects both cases.
     */
    private static String getFileFromContentUri(Uri uri, Context context) {
        String file = null;
        if (uri != null) {
            File fl = null;
            String[] filePathColumn = new String[]{
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME
            };
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                String filePath = null;
                String fileName = null;
                try {
                    if (cursor.moveToFirst()) {
                        int dataIndex = cursor.getColumnIndex(filePathColumn[0]);
                        int nameIndex = cursor.getColumnIndex(filePathColumn[1]);
                        // getColumnIndex returns -1 when the provider lacks the column, so a
                        // missing DATA or DISPLAY_NAME column leaves that value null.
                        if (dataIndex >= 0) {
                            filePath = cursor.getString(dataIndex);
                        }
                        if (nameIndex >= 0) {
                            fileName = cursor.getString(nameIndex);
                        }
                    }
                } finally {
                    cursor.close();
                }
                if (!TextUtils.isEmpty(filePath)) {
                    fl = new File(filePath);
                }
                // Covers providers that return no DATA value or a path that no longer exists.
                if (fl == null || !fl.exists()) {
                    filePath = uri.getPath();
                    if (filePath != null) {
                        fl = new File(filePath);
                    }
                }
                // A zero-length file also triggers the copy, as does an empty path.
                if (fl == null || !fl.exists() || fl.length() <= 0 || TextUtils.isEmpty(filePath)) {// fall back to copying the stream into the cache directory
                    filePath = getPathFromInputStreamUri(context, uri, fileName);
                }
                // If the copy fails, filePath is null and fl keeps its earlier value.
                if (!TextUtils.isEmpty(filePath)) {
                    fl = new File(filePath);
                }
            }
            file = (fl == null) ? "" : fl.getAbsolutePath();
        }
        return file;
    }

    /**
     * Returns null when the URI has no authority or when opening or copying fails. The stream is
     * closed here in all cases because createTemporalFileFrom does not close it.
     */
    private static String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {
        InputStream inputStream = null;
        String newFilePath = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(context, inputStream, fileName);
                newFilePath = file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return newFilePath;
    }

    /**
     * Copies the stream into the cache directory under the last name segment of targetFileName,
     * replacing any earlier file of that name. A null stream gives null, which makes the caller's
     * getPath throw and be caught. A null name makes new File throw, which the caller also
     * catches.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String targetFileName) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];
            File cacheDir = context.getCacheDir();
            // getName keeps only the last segment: a name of a/b/photo.jpg becomes
            // cacheDir/photo.jpg.
            targetFile = new File(cacheDir, new File(targetFileName).getName());
            // A name that resolves outside the cache directory is rejected. For example, a name of
            // .. resolves to the cache directory's parent, which fails the prefix test.
            if (!targetFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + targetFileName);
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetFile;
    }

    /**
     * Uses the URL-safe alphabet, which substitutes - and _ for + and /, with no line breaks.
     * getBytes uses the platform default charset.
     */
    public String encodeBase64(String content) {
        if (content == null) {
            return null;
        }
        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public WebResourceResponse generateWebResponse(String url) {
        try {
            Uri uri = Uri.parse(url);
            // contains matches the prefix anywhere in the URL, not only at its start.
            if (uri != null && url.contains(PREFIX_RESOURCE)) {
                String id = uri.getAuthority();
                String path = getPathById(id);
                if (path != null) {
                    String mime = getMimeTypeByPath(path);
                    if (mime != null) {
                        if (mime.contains("image")) {
                            File file = new File(path);
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", fileInputStream);
                                return response;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String generatePath(String id) {
        return PREFIX_RESOURCE + id;
    }

    /**
     * URL-encodes the string as UTF-8, and returns an empty string for null or empty input or on
     * failure.
     */
    private String encodeString(String string) {
        String data = "";
        if (string != null && string.length() != 0) {
            try {
                data = URLEncoder.encode(new String(string.getBytes(StandardCharsets.UTF_8)), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Takes the text after the last slash. With no slash, lastIndexOf returns -1, so the whole
     * string is used; for example, /sdcard/a.jpg gives a.jpg. The result is then passed through
     * Utils.encodeToBase64.
     */
    private String getFileName(String path) {
        String name = "";
        if (path != null && path.length() != 0) {
            name = path.substring(path.lastIndexOf("/") + 1);
            name = Utils.encodeToBase64(name);
        }
        return name;
    }
}
