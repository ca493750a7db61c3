/*
 * Mirrors local browser records into Baidu netdisk and applies the server's results to local DAOs;
 * type 1 to 4 selects favorites, history, frequent visits or searches. An upload runs precreate,
 * then a single-part tmpfile upload through OkUpload, then create, and the fs_id from create is
 * written to the local row. Rename and delete first look up the current remote file name by fs_id.
 * A delete is itself a rename to a name marked bdtype 2, followed by removal of the local row. A
 * query pages through the remote listing, collects the pages in the shared itemFileInfos and
 * reports once through the stored callback.
 */
package com.galrafen.browserapp.baidu;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.base.JsonCallBack;
import com.galrafen.browserapp.data.ConstantData;
import com.galrafen.browserapp.data.enumdata.EnumPathType;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.data.orm.SeeHistoricalDataDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyEarchDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.item.ItemBaiDuNameJsonInfo;
import com.galrafen.browserapp.item.ItemBaiDuNameRecentlyInfo;
import com.galrafen.browserapp.item.ItemCreateInfo;
import com.galrafen.browserapp.item.ItemFileInfo;
import com.galrafen.browserapp.item.ItemListCommon;
import com.galrafen.browserapp.item.ItemPreuploadedInfo;
import com.galrafen.browserapp.utils.FileUtils;
import com.galrafen.browserapp.utils.HttpParamsUtils;
import com.galrafen.browserapp.utils.JsonZipUtil;
import com.galrafen.browserapp.utils.TimeUtil;
import com.galrafen.browserapp.utils.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 百度云逻辑实现
 */
public class BaiDuStorageImpl implements IStorage {

    /**
     * Holds the pages collected by the current query. query resets it to null, and the first
     * successful page creates it, so it is shared by every query running on this instance.
     */
    private List<ItemFileInfo> itemFileInfos;

    /**
     * Receives the one result of a query: (true, list) when paging completes, (true, null) when
     * the server returns a nonzero errno, and (false, null) on a network error.
     */
    private BaiDuListCallBack baiDuListCallBack;

    @Override
    public void upLoad(int type, String jsonName) {
        // Each of the four IStorage entries does nothing without a login, so no request is sent
        // and no callback fires.
        if (ConstantData.getIsLogin()) {
            precreateFile(type, jsonName);
        }
    }

    @Override
    public void query(int type, long time, BaiDuListCallBack callBack) {
        if (ConstantData.getIsLogin()) {
            // Dropping the previous result makes the next successful page start a new list instead
            // of appending to the old one.
            if (itemFileInfos != null) {
                itemFileInfos = null;
            }
            setBaiDuListCallBack(callBack);
            // A nonzero time switches to the listall endpoint filtered by that time, while zero
            // lists the whole folder for the type. Both start with p = -1, so the first request
            // asks for offset 0.
            if (time != 0) {
                queryList4Time(type, time, -1);
            } else {
                queryList(type, -1);
            }
        }
    }

    @Override
    public void rename(int type, long fs_id, String newJson) {
        if (ConstantData.getIsLogin()) {
            // The file is looked up first; if the fs_id is no longer found remotely, the rename
            // turns into a fresh upload of newJson.
            queryRenameById(type, fs_id, newJson);
        }
    }

    @Override
    public void delete(int type, long fs_id) {
        if (ConstantData.getIsLogin()) {
            // A lookup that finds the file renames it before the local row is removed; a lookup
            // with errno 0 or 12 that finds nothing removes the local row directly.
            queryDeleteById(type, fs_id);
        }
    }

    /**
     * Private overload, called once the fs_id lookup has resolved the current remote file name.
     */
    private void rename(int type, String filename, String newJson) {
        baidurename(type, filename, newJson);
    }

    /**
     * The remote file is not removed; it is renamed to the same decoded metadata with bdtype set
     * to 2 and the current time as utime.
     */
    private void delete(int type, String filename, long fs_id) {
        // Types 1 and 2 use the ItemBaiDuNameJsonInfo name format and types 3 and 4 use the
        // recently format. Any other type sends nothing and leaves the local row in place.
        if (type == 1 || type == 2) {
            ItemBaiDuNameJsonInfo itemBaiDuNameJsonInfo = JsonZipUtil.unZipPath(filename);
            itemBaiDuNameJsonInfo.setBdtype(2);//删除
            itemBaiDuNameJsonInfo.setUtime(TimeUtil.getTime());
            String path = JsonZipUtil.zipPath(itemBaiDuNameJsonInfo);
            baiduDelete(type, filename, path, fs_id);
        } else if (type == 3 || type == 4) {
            ItemBaiDuNameRecentlyInfo itemBaiDuNameRecentlyInfo = JsonZipUtil.unZipPath2Recently(filename);
            itemBaiDuNameRecentlyInfo.setBdtype(2);
            itemBaiDuNameRecentlyInfo.setUtime(TimeUtil.getTime());
            String path = JsonZipUtil.zipPath4Recently(itemBaiDuNameRecentlyInfo);
            baiduDelete(type, filename, path, fs_id);
        }
    }

    private void precreateFile(int type, String jsonName) {
        // The size is read once here and carried through uploadFilePart into createFile, so
        // precreate and create both declare the same length.
        long path_size = FileUtils.getFileSize();
        // The remote path is the folder for the type from EnumPathType followed by jsonName. The
        // later steps use the path returned by the server, not this one.
        OkGo.<ItemPreuploadedInfo>post("https://pan.baidu.com/rest/2.0/xpan/file?method=precreate&access_token=" + ConstantData.getAccessToken())
                .params(HttpParamsUtils.genPreuploadParams(EnumPathType.getPathType(type) + jsonName, path_size))
                .execute(new JsonCallBack<ItemPreuploadedInfo>() {
                    @Override
                    public void onSuccess(Response<ItemPreuploadedInfo> response) {
                        ItemPreuploadedInfo body = response.body();
                        // A nonzero errno stops the chain here, and the local row keeps its
                        // previous state.
                        if (body.getErrno() == 0) {
                            uploadFilePart(type, body.getPath(), body.getUploadid(), path_size);
                        }
                    }

                    @Override
                    public void onError(Response<ItemPreuploadedInfo> response) {
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    private void uploadFilePart(int type, String path, String uploadid, long path_size) {
        // The whole file is sent as part 0 in one request, and the md5 in the server's reply is
        // passed on to create.
        PostRequest<String> postRequest = OkGo.<String>post(String.format("https://d.pcs.baidu.com/rest/2.0/pcs/superfile2?access_token=%s&method=upload&type=tmpfile&path=%s&uploadid=%s&partseq=0", ConstantData.getAccessToken(), path, uploadid))
                .params("file", FileUtils.getFile())
                .converter(new StringConvert());
        // The uploadid serves as both the OkUpload task tag and the listener tag.
        OkUpload.request(uploadid, postRequest)
                .register(new UploadListener<String>(uploadid) {
                    @Override
                    public void onFinish(String reply, Progress progress) {
                        try {
                            JSONObject jsonObject = new JSONObject(reply);
                            // A reply without an md5 field throws JSONException, which is only
                            // logged, so create is not called and the local row is not updated.
                            createFile(type, path, path_size, uploadid, jsonObject.getString("md5"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    @Override
                    public void onError(Progress progress) {

                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }

                    @Override
                    public void onStart(Progress progress) {

                    }
                })
                .save()
                .start();
    }

    private void createFile(int type, String path, long path_size, String uploadid, String md5) {
        OkGo.<ItemCreateInfo>post("https://pan.baidu.com/rest/2.0/xpan/file?method=create&access_token=" + ConstantData.getAccessToken())
                .params(HttpParamsUtils.genCreateFileParams(path, path_size, uploadid, md5))
                .execute(new JsonCallBack<ItemCreateInfo>() {
                    @Override
                    public void onSuccess(Response<ItemCreateInfo> response) {
                        ItemCreateInfo body = response.body();
                        // errno -8 is accepted alongside 0. In both cases the returned
                        // server_filename and fs_id are stored on the matching local row.
                        if (body.getErrno() == 0 || body.getErrno() == -8) {
                            setFileUpFsId(type, body.getServer_filename(), body.getFs_id());
                        }
                    }

                    @Override
                    public void onError(Response<ItemCreateInfo> response) {
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    /**
     * p is the index of the last item fetched, so p + 1 is sent. Example: query passes -1 and
     * requests offset 0; after one full page of 1000 items the next call passes 999.
     */
    private void queryList(int type, int p) {
        // Each page is appended to itemFileInfos. A full page of LIMIT items requests the next
        // offset, equal to the count so far, and a short page ends the loop. Example with LIMIT
        // 1000 and 2300 files: offsets 0, 1000 and 2000 are requested, the third page holds 300,
        // and the callback receives all 2300.
        OkGo.<ItemListCommon<ItemFileInfo>>post("https://pan.baidu.com/rest/2.0/xpan/file?method=list&access_token=" + ConstantData.getAccessToken())
                .params(HttpParamsUtils.genQueryListParams(type, p + 1))
                .execute(new JsonCallBack<ItemListCommon<ItemFileInfo>>() {
                    @Override
                    public void onSuccess(Response<ItemListCommon<ItemFileInfo>> response) {
                        ItemListCommon<ItemFileInfo> common = response.body();
                        if (common.getErrno() == 0) {
                            if (itemFileInfos == null) {
                                itemFileInfos = new ArrayList<>();
                            }
                            if (common.getList().size() > 0) {
                                itemFileInfos.addAll(common.getList());
                            }
                            // When the total is an exact multiple of LIMIT, one extra request
                            // returns an empty page. For example, 2000 files lead to a third
                            // request at offset 2000 that returns 0 items, and that empty page
                            // ends the loop.
                            if (common.getList().size() == HttpParamsUtils.LIMIT) {
                                queryList(type, itemFileInfos.size() - 1);
                            } else {
                                baiDuListCallBack.getList(true, itemFileInfos);
                            }
                        } else {
                            // A nonzero errno reports true with a null list, even when earlier
                            // pages of this query were already collected.
                            baiDuListCallBack.getList(true, null);
                        }
                    }

                    @Override
                    public void onError(Response<ItemListCommon<ItemFileInfo>> response) {
                        baiDuListCallBack.getList(false, null);
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    private void queryList4Time(int type, long time, int p) {
        // Uses the same paging as queryList but calls listall, and the time filter is sent again
        // with every page.
        OkGo.<ItemListCommon<ItemFileInfo>>post("https://pan.baidu.com/rest/2.0/xpan/multimedia?method=listall&access_token=" + ConstantData.getAccessToken())
                .params(HttpParamsUtils.genQueryList4TimeParams(type, time, p + 1))
                .execute(new JsonCallBack<ItemListCommon<ItemFileInfo>>() {
                    @Override
                    public void onSuccess(Response<ItemListCommon<ItemFileInfo>> response) {
                        ItemListCommon<ItemFileInfo> common = response.body();
                        if (common.getErrno() == 0) {
                            if (itemFileInfos == null) {
                                itemFileInfos = new ArrayList<>();
                            }
                            if (common.getList().size() > 0) {
                                itemFileInfos.addAll(common.getList());
                            }
                            if (common.getList().size() == HttpParamsUtils.LIMIT) {
                                queryList4Time(type, time, itemFileInfos.size() - 1);
                            } else {
                                baiDuListCallBack.getList(true, itemFileInfos);
                            }
                        } else {
                            baiDuListCallBack.getList(true, null);
                        }
                    }

                    @Override
                    public void onError(Response<ItemListCommon<ItemFileInfo>> response) {
                        baiDuListCallBack.getList(false, null);
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    private void baidurename(int type, String filename, String jsonName) {
        // Sends the old remote name and the new jsonName. On errno 0, setFileUpOk passes jsonName
        // and 2 to the DAO for the type.
        OkGo.<ItemPreuploadedInfo>post(String.format("https://pan.baidu.com/rest/2.0/xpan/file?method=filemanager&access_token=%s&opera=rename", ConstantData.getAccessToken()))
                .params(HttpParamsUtils.genBaiduRenameParams(type, filename, jsonName))
                .execute(new JsonCallBack<ItemPreuploadedInfo>() {

                    @Override
                    public void onSuccess(Response<ItemPreuploadedInfo> response) {
                        ItemPreuploadedInfo preuploadedInfo = response.body();
                        if (preuploadedInfo.getErrno() == 0) {
                            setFileUpOk(type, jsonName);
                        }
                    }

                    @Override
                    public void onError(Response<ItemPreuploadedInfo> response) {
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    private void queryRenameById(int type, long fs_id, String jsonName) {
        // The filemetas lookup by fs_id supplies the current remote file name that the rename
        // needs as its source.
        OkGo.<ItemListCommon<ItemFileInfo>>post("https://pan.baidu.com/rest/2.0/xpan/multimedia?method=filemetas&access_token=" + ConstantData.getAccessToken())
                .params(HttpParamsUtils.genQueryListByFsIdParams(fs_id))
                .execute(new JsonCallBack<ItemListCommon<ItemFileInfo>>() {
                    @Override
                    public void onSuccess(Response<ItemListCommon<ItemFileInfo>> response) {
                        ItemListCommon<ItemFileInfo> common = response.body();
                        if (common.getErrno() == 0) {
                            int size = 0;
                            // A null list counts as not found, so the upload fallback runs.
                            if (common.getList() != null) {
                                size = common.getList().size();
                            }
                            if (size > 0) {
                                rename(type, common.getList().get(0).getFilename(), jsonName);
                            } else {
                                // If the remote file is missing, the rename becomes an upload,
                                // which checks the login again and runs the full precreate, upload
                                // and create chain.
                                upLoad(type, jsonName);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ItemListCommon<ItemFileInfo>> response) {
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    private void queryDeleteById(int type, long fs_id) {
        OkGo.<ItemListCommon<ItemFileInfo>>post("https://pan.baidu.com/rest/2.0/xpan/multimedia?method=filemetas&access_token=" + ConstantData.getAccessToken())
                .params(HttpParamsUtils.genQueryListByFsIdParams(fs_id))
                .execute(new JsonCallBack<ItemListCommon<ItemFileInfo>>() {
                    @Override
                    public void onSuccess(Response<ItemListCommon<ItemFileInfo>> response) {
                        ItemListCommon<ItemFileInfo> common = response.body();
                        // errno 12 is accepted alongside 0 here and again in baiduDelete.
                        if (common.getErrno() == 0 || common.getErrno() == 12) {
                            int size = 0;
                            if (common.getList() != null) {
                                size = common.getList().size();
                            }
                            if (size > 0) {
                                delete(type, common.getList().get(0).getFilename(), fs_id);
                            } else {
                                setFileDelete(type, fs_id);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ItemListCommon<ItemFileInfo>> response) {
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    private void baiduDelete(int type, String oldFilename, String newJson, long fs_id) {
        // Calls the same filemanager rename as baidurename. On errno 0 or 12, the local row with
        // this fs_id is deleted rather than updated.
        OkGo.<ItemPreuploadedInfo>post(String.format("https://pan.baidu.com/rest/2.0/xpan/file?method=filemanager&access_token=%s&opera=rename", ConstantData.getAccessToken()))
                .params(HttpParamsUtils.genBaiduRenameParams(type, oldFilename, newJson))
                .execute(new JsonCallBack<ItemPreuploadedInfo>() {

                    @Override
                    public void onSuccess(Response<ItemPreuploadedInfo> response) {
                        ItemPreuploadedInfo preuploadedInfo = response.body();
                        if (preuploadedInfo.getErrno() == 0 || preuploadedInfo.getErrno() == 12) {
                            setFileDelete(type, fs_id);
                        }
                    }

                    @Override
                    public void onError(Response<ItemPreuploadedInfo> response) {
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    /**
     * query overwrites this on every call, so a response still pending from an earlier query is
     * delivered to the latest callback.
     */
    public void setBaiDuListCallBack(BaiDuListCallBack baiDuListCallBack) {
        this.baiDuListCallBack = baiDuListCallBack;
    }

    /**
     * Maps the type to its DAO, building a new DAO from the application context on each call.
     * Types outside 1 to 4 change nothing.
     */
    private void setFileUpOk(int type, String newJson) {
        switch (type) {
            case 1://收藏
                SeeFavoritesDao seeFavoritesDao = new SeeFavoritesDao(SeeBrowserApplication.getContext());
                seeFavoritesDao.updataForBaiDuType(newJson, 2);
                break;
            case 2://历史
                SeeHistoricalDataDao seeHistoricalDataDao = new SeeHistoricalDataDao(SeeBrowserApplication.getContext());
                seeHistoricalDataDao.updataForBaiDuType(newJson, 2);
                break;
            case 3://常访
                SeeRecentlyVisitDao seeRecentlyVisitDao = new SeeRecentlyVisitDao(SeeBrowserApplication.getContext());
                seeRecentlyVisitDao.updataForBaiDuType(newJson, 2);
                break;
            case 4://搜索
                SeeRecentlyEarchDao seeRecentlyEarchDao = new SeeRecentlyEarchDao(SeeBrowserApplication.getContext());
                seeRecentlyEarchDao.updataForBaiDuType(newJson, 2);
                break;
        }
    }

    /**
     * Writes bdtype 2 and then the server fs_id for the row named newJson. A SQLException is only
     * logged, and if the first update throws, the fs_id is not written.
     */
    private void setFileUpFsId(int type, String newJson, long fs_id) {
        switch (type) {
            case 1://收藏
                SeeFavoritesDao seeFavoritesDao = new SeeFavoritesDao(SeeBrowserApplication.getContext());
                try {
                    seeFavoritesDao.updataForBaiDuType(newJson, 2);
                    seeFavoritesDao.updataForBaiDuFsId(newJson, fs_id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 2://历史
                SeeHistoricalDataDao seeHistoricalDataDao = new SeeHistoricalDataDao(SeeBrowserApplication.getContext());
                try {
                    seeHistoricalDataDao.updataForBaiDuType(newJson, 2);
                    seeHistoricalDataDao.updataForBaiDuFsId(newJson, fs_id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 3://常访
                SeeRecentlyVisitDao seeRecentlyVisitDao = new SeeRecentlyVisitDao(SeeBrowserApplication.getContext());
                try {
                    seeRecentlyVisitDao.updataForBaiDuType(newJson, 2);
                    seeRecentlyVisitDao.updataForBaiDuFsId(newJson, fs_id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 4://搜索
                SeeRecentlyEarchDao seeRecentlyEarchDao = new SeeRecentlyEarchDao(SeeBrowserApplication.getContext());
                try {
                    seeRecentlyEarchDao.updataForBaiDuType(newJson, 2);
                    seeRecentlyEarchDao.updataForBaiDuFsId(newJson, fs_id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Removes the local row with this fs_id from the table for the type. Types outside 1 to 4
     * leave the database untouched.
     */
    private void setFileDelete(int type, long fs_id) {
        switch (type) {
            case 1://收藏
                SeeFavoritesDao seeFavoritesDao = new SeeFavoritesDao(SeeBrowserApplication.getContext());
                seeFavoritesDao.deleteByBaiDuFsId(fs_id);
                break;
            case 2://历史
                SeeHistoricalDataDao seeHistoricalDataDao = new SeeHistoricalDataDao(SeeBrowserApplication.getContext());
                seeHistoricalDataDao.deleteByBaiDuFsId(fs_id);
                break;
            case 3://常访
                SeeRecentlyVisitDao seeRecentlyVisitDao = new SeeRecentlyVisitDao(SeeBrowserApplication.getContext());
                seeRecentlyVisitDao.deleteByBaiDuFsId(fs_id);
                break;
            case 4://搜索
                SeeRecentlyEarchDao seeRecentlyEarchDao = new SeeRecentlyEarchDao(SeeBrowserApplication.getContext());
                seeRecentlyEarchDao.deleteByBaiDuFsId(fs_id);
                break;
        }
    }
}
