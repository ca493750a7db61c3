package com.galrafen.browserapp.baidu;

/**
 * Type picks the synced table: 1 favorites, 2 history, 3 frequently visited, 4 search. Every
 * method does nothing unless logged in.
 */
public interface IStorage {
    /**
     * 上传模式
     *
     * @param type
     * @param jsonName
     */
    void upLoad(int type, String jsonName);

    /**
     * 查询模式
     *
     * @param type
     * @param startTime
     * @param baiDuListCallBack
     */
    void query(int type, long startTime, BaiDuListCallBack baiDuListCallBack);

    /**
     * fs_id查询重命名
     *
     * @param type
     * @param fs_id
     * @param newJson
     */
    void rename(int type, long fs_id, String newJson);

    /**
     * fs_id 删除，新json
     *
     * @param type
     * @param fs_id
     */
    void delete(int type, long fs_id);
}
