package com.galrafen.browserapp.utils;

import android.util.Base64;

import com.galrafen.browserapp.item.ItemBaiDuNameJsonInfo;
import com.galrafen.browserapp.item.ItemBaiDuNameRecentlyInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packs a record into the name of its netdisk file and back: the record's JSON, deflated (zlib)
 * and written in URL-safe Base64 without padding, so the name holds only letters, digits, '-' and
 * '_'. A name that is not such a packed record unpacks to null.
 */
public class JsonZipUtil {

    private static final Gson GSON = new Gson();

    /**
     * zip and unZip must use the same flags. For example, 31 deflated bytes become 42 characters,
     * with no '=' added.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String zipPath(ItemBaiDuNameJsonInfo info) {
        return zip(GSON.toJson(info));
    }

    public static ItemBaiDuNameJsonInfo unZipPath(String name) {
        return unZip(name, ItemBaiDuNameJsonInfo.class);
    }

    public static String zipPath4Recently(ItemBaiDuNameRecentlyInfo info) {
        return zip(GSON.toJson(info));
    }

    public static ItemBaiDuNameRecentlyInfo unZipPath2Recently(String name) {
        return unZip(name, ItemBaiDuNameRecentlyInfo.class);
    }

    private static String zip(String json) {
        // Best compression keeps file names as short as possible.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        // Output can exceed one buffer, so deflate is repeated until the stream is finished.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // Frees the deflater's native memory, since it is not reused.
        deflater.end();
        return Base64.encodeToString(out.toByteArray(), BASE64_FLAGS);
    }

    private static <T> T unZip(String name, Class<T> type) {
        if (name == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            // Characters outside the URL-safe alphabet make decode throw IllegalArgumentException,
            // which is caught below as not a record.
            inflater.setInput(Base64.decode(name, BASE64_FLAGS));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Input ended before the stream did: not a whole packed record.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, count);
            }
            // Gson returns null for empty JSON, so an empty stream also gives null.
            return GSON.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), type);
        } catch (IllegalArgumentException | DataFormatException | JsonParseException e) {
            return null;
        } finally {
            // Runs on every path, including the early null return, so native memory is always
            // released.
            inflater.end();
        }
    }
}
