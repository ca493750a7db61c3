/*
 * Holds the signed-in user's account as the uinfo reply gives it. errno and uk can only be read,
 * while the avatar, both names, vip_type and request_id also have setters.
 */
package com.galrafen.browserapp.item;

/**
 * The signed-in netdisk user, as xpan/nas?method=uinfo returns it.
 */
public class UserInfo {

    /**
     * errno and uk have no setters, so nothing in this class changes them after they are filled.
     */
    private int errno;
    private String avatar_url;
    private String baidu_name;
    private String netdisk_name;
    private int vip_type;
    private long uk;
    private String request_id;

    public int getErrno() {
        return errno;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBaidu_name() {
        return baidu_name;
    }

    public void setBaidu_name(String baidu_name) {
        this.baidu_name = baidu_name;
    }

    public String getNetdisk_name() {
        return netdisk_name;
    }

    public void setNetdisk_name(String netdisk_name) {
        this.netdisk_name = netdisk_name;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public long getUk() {
        return uk;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
}
