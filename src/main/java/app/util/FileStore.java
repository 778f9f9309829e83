/*
 * Stores small files in the app's private files directory, running each name through URLEncoder so
 * it maps to a single flat file. Raw byte and string writers and a byte reader do the I/O.
 * readJson, readLong, putBoolean and writeJson build a JSON key-value file on top of them;
 * putBoolean reads the whole object, replaces one key and rewrites the file. Most failures are
 * printed or swallowed rather than thrown, so readers report missing or unreadable data by
 * returning null, except readLong, which throws JSONException.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStore
{
    public static void writeBytes(final Context context, final byte[] data, final String filename)
    {
        // The one-argument encode uses the platform default charset; for example "my file/a.json"
        // becomes "my+file%2Fa.json", so a slash can never create a subdirectory.
        final String encodedName = URLEncoder.encode(filename);
        File f = context.getFilesDir();
        long storageUsed = FileStore.getStorageUsed(context);

        FileOutputStream fos = null;
        File newFile = new File(f, encodedName);

        try
        {
            // Opening a FileOutputStream without append truncates any existing file, so earlier
            // contents are replaced rather than extended.
            fos = new FileOutputStream(newFile);
            fos.write(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.flush();
                    fos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void writeString(final Context c, final String data, final String filename)
    {
        final String encodedName = URLEncoder.encode(filename);
        File f = c.getFilesDir();
        FileOutputStream outputStream = null;
        File newFile = new File(f, encodedName);

        try
        {
            // The old file is removed first, so the new bytes never mix with previous contents.
            if (newFile.exists()) newFile.delete();

            outputStream = new FileOutputStream(newFile);
            outputStream.write(data.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                outputStream.flush();
                outputStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static byte[] readBytes(final Context c, final String filename)
    {
        final String encodedName = URLEncoder.encode(filename);
        File f = c.getFilesDir();

        File file = new File(f, encodedName);
        byte[] b = null;

        // A missing file leaves b as null, which is the signal readJson relies on.
        if (file.exists())
        {
            try
            {
                // The buffer is sized to the file's current length, cast to int, so the whole file
                // is read in one call.
                b = new byte[(int) file.length()];

                FileInputStream in = new FileInputStream(file);

                try
                {
                    in.read(b);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                // On a read failure the partial buffer is discarded and null is returned instead.
                b = null;
            }
        }

        return b;
    }

    public static JSONObject readJson(final Context c, final String filename)
    {
        JSONObject j = null;
        final byte[] data = FileStore.readBytes(c, filename);

        try
        {
            // A null byte array from readBytes or text that is not a JSON object both throw here,
            // and both end with null being returned.
            j = new JSONObject(new String(data, "UTF-8"));
        }
        catch (Exception e)
        {
        }

        return j;
    }

    public static long readLong(final Context c, final String filename, final String key) throws JSONException
    {
        JSONObject jsonObj = FileStore.readJson(c, filename);
        // A missing or unparseable file is reported with the same exception type as a missing key,
        // so callers need to handle only one case.
        if (jsonObj == null) throw new JSONException("No value for " + key);
        // getLong throws JSONException when the key is absent or its value cannot be read as a
        // number.
        return jsonObj.getLong(key);
    }

    public static boolean fileExists(final Context c, final String filename)
    {
        final String encodedName = URLEncoder.encode(filename);
        File f = c.getFilesDir();

        File file = new File(f, encodedName);
        return file.exists();
    }

    public static void putBoolean(final Context c, final String filename, final String key, boolean value)
    {
        // A missing file or invalid contents start a fresh object, so other keys survive only when
        // the file parses.
        JSONObject json = FileStore.readJson(c, filename);
        if (json == null)
        {
            json = new JSONObject();
        }
        else
        {
            json.remove(key);
        }

        try
        {
            json.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        writeJson(c, filename, json);
    }

    public static void writeJson(final Context c, final String filename, final JSONObject json)
    {
        // Nothing is written when either argument is null.
        if (filename == null || json == null) return;
        // Any existing file is removed before writing, then writeBytes creates it again.
        FileStore.deleteFile(c, filename);

        try
        {
            FileStore.writeBytes(c, json.toString().getBytes("UTF-8"), filename);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    public static void deleteFile(final Context c, final String filename)
    {
        File f = c.getFilesDir();

        // Only the first entry whose name equals filename exactly is deleted, and the name is
        // compared as given, without URL encoding.
        for (File tempFile : f.listFiles())
        {
            if (tempFile.getName().equals(filename))
            {
                tempFile.delete();
                return;
            }
        }
    }

    protected static long getStorageUsed(Context c)
    {
        long length = 0;

        // Only regular files directly in the files directory are summed; subdirectories and their
        // contents add nothing.
        for (File f : c.getFilesDir().listFiles())
        {
            if (f.isFile()) length += f.length();
        }

        return length;
    }
}
