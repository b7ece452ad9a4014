package com.pgyersdk.javabean;

/** Stand-in for the Pgyer update SDK's build description: the build's version code and download URL. */
public class AppBean {

    private String versionCode = "0";
    private String downloadURL = "";

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
