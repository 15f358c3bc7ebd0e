/*
 * Event object carrying the details of an available app update: change text, a force value, a
 * download address and a version, all supplied together in the constructor.
 */
package com.jalnefen.charging.model.entity.event;

/**
 * 版本更新
 * */
public class OnUpdate {
    private String content;
    /**
     * Kept as a string; nothing here decides how its value maps to a forced or optional update,
     * which is left to whoever reads the event.
     */
    private String force;
    private String downloadUrl;
    private String version;

    public OnUpdate(String content, String force, String downloadUrl, String version) {
        this.content = content;
        this.force = force;
        this.downloadUrl = downloadUrl;
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getForce() {
        return force;
    }

    public String getVersion() {
        return version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
