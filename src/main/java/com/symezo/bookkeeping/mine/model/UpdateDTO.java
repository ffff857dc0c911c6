/*
 * Update check result: two flags read through getIsUpdate and getForceUpdate, plus version and url
 * as raw strings.
 */
package com.symezo.bookkeeping.mine.model;

/**
 * 版本更新信息：是否有更新、是否强制更新、最新版本号和安装包下载地址。
 * JSON 里的名字是 isUpdate、forceUpdate、version、url。
 */
public class UpdateDTO {
    /**
     * Primitive, so a value never set stays false, meaning no update and no forced update rather
     * than null.
     */
    private boolean isUpdate;
    private boolean forceUpdate;
    private String version;
    private String url;

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
