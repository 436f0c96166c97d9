/*
 * Holds the result of an app update check: whether the update is forced, a notification text and a
 * download URL, each with a plain getter and setter.
 */
package cn.norvero.bdlsspace.modules.update.models;

/**
 * UpdateStatusModel used to contain the attributes for app update request response
 */
public class UpdateStatusModel {

    /**
     * Defaults to false until setForce is called.
     */
    private boolean isForce;
    private String notification;
    private String downloadUrl;

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
