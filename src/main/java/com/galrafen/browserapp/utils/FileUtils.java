package com.galrafen.browserapp.utils;

import com.galrafen.browserapp.SeeBrowserApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The small file that each record's upload sends: the record itself lives in the file's name, so
 * every upload carries the same fixed content, written once to the app's files dir.
 */
public class FileUtils {

    private static final String FILE_NAME = "see_record.txt";

    private static final byte[] CONTENT = "see".getBytes(StandardCharsets.UTF_8);

    public static File getFile() {
        File file = new File(SeeBrowserApplication.getContext().getFilesDir(), FILE_NAME);
        // Only the length is compared: a missing file has length 0 and gets written, while any
        // 3-byte file is left as it is.
        if (file.length() != CONTENT.length) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(CONTENT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * The size sent to precreate and create: 3, for "see" in UTF-8. It must match the file's
     * bytes.
     */
    public static long getFileSize() {
        return CONTENT.length;
    }

    /**
     * The md5 (lower-case hex) of the file's one block, for the block_list of precreate.
     */
    public static String getFileMd5() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(CONTENT);
            // Signum 1 keeps the number positive and %032x restores leading zeros, so the hex is
            // always 32 chars.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
