package com.galrafen.browserapp.utils;

import com.galrafen.browserapp.data.enumdata.EnumPathType;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of the netdisk (xpan) calls that BaiDuStorageImpl makes; type picks the folder
 * (EnumPathType) and lists are read 1000 rows a page.
 */
public class HttpParamsUtils {

    /**
     * Callers step start by this amount, so the third page starts at 2000.
     */
    public static final int LIMIT = 1000;

    /**
     * precreate: the whole file is one block, so block_list holds the file's one md5.
     */
    public static HttpParams genPreuploadParams(String path, long size) {
        HttpParams params = new HttpParams();
        params.put("path", path);
        params.put("size", size);
        params.put("isdir", 0);
        params.put("autoinit", 1);
        params.put("rtype", 3);
        // A JSON array built by hand, holding one quoted md5 such as ["<32 hex chars>"]; hex needs
        // no escaping.
        params.put("block_list", "[\"" + FileUtils.getFileMd5() + "\"]");
        return params;
    }

    /**
     * create: commits the uploaded block (md5 as the upload returned it) under path.
     */
    public static HttpParams genCreateFileParams(String path, long size, String uploadid, String md5) {
        HttpParams params = new HttpParams();
        params.put("path", path);
        params.put("size", size);
        params.put("isdir", 0);
        params.put("rtype", 3);
        params.put("uploadid", uploadid);
        // The md5 is placed unescaped, so it must contain no quote or backslash.
        params.put("block_list", "[\"" + md5 + "\"]");
        return params;
    }

    /**
     * list: a page of the type's folder from start, in time order (oldest first).
     */
    public static HttpParams genQueryListParams(int type, int start) {
        HttpParams params = new HttpParams();
        params.put("dir", EnumPathType.getPathType(type));
        params.put("start", start);
        params.put("limit", LIMIT);
        params.put("order", "time");
        return params;
    }

    /**
     * listall: a page of the type's folder from start, only files changed after time (mtime).
     */
    public static HttpParams genQueryList4TimeParams(int type, long time, int start) {
        HttpParams params = new HttpParams();
        params.put("path", EnumPathType.getPathType(type));
        params.put("recursion", 1);
        params.put("start", start);
        params.put("limit", LIMIT);
        // Only files whose mtime is after this value are returned.
        params.put("mtime", time);
        return params;
    }

    /**
     * filemetas: the one file with this fs_id.
     */
    public static HttpParams genQueryListByFsIdParams(long fs_id) {
        HttpParams params = new HttpParams();
        // A JSON array of one id: fs_id 123 gives [123].
        params.put("fsids", "[" + fs_id + "]");
        return params;
    }

    /**
     * filemanager rename: the file filename in the type's folder gets the name newName.
     */
    public static HttpParams genBaiduRenameParams(int type, String filename, String newName) {
        Map<String, String> file = new LinkedHashMap<>();
        // The folder and the file name are joined with nothing between them.
        file.put("path", EnumPathType.getPathType(type) + filename);
        file.put("newname", newName);
        HttpParams params = new HttpParams();
        params.put("async", 0);
        // Serialises to [{"path":…,"newname":…}]; the LinkedHashMap keeps path before newname.
        params.put("filelist", new Gson().toJson(Collections.singletonList(file)));
        return params;
    }
}
