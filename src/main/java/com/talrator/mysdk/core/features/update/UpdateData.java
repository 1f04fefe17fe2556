/*
 * The newest version of the game that the backend offers, and where to download it.
 */
package com.talrator.mysdk.core.features.update;

public class UpdateData {

    private final int versionCode;
    private final String versionName;
    private final String downloadUrl;

    public UpdateData(int versionCode, String versionName, String downloadUrl) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
