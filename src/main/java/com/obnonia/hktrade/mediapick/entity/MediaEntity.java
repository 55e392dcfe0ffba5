/*
 * Mutable holder for one file, either picked locally or already on the server. MediaPicker fills
 * uri, path, name and position. UploadImgAdapter reads pdf, name, path and url to decide what to
 * draw.
 */
package com.obnonia.hktrade.mediapick.entity;

import android.net.Uri;

/**
 * 选中的一个文件 (图片或 PDF): 本地文件有 path, 已在服务器上的只有 url
 */
public class MediaEntity {
    private String url;
    private String path;
    private String name;
    private Uri uri;
    private boolean uploaded;
    private boolean pdf;
    /**
     * Index within the batch returned by one pick, counted from 0.
     */
    private int position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isPdf() {
        return pdf;
    }

    public void setPdf(boolean pdf) {
        this.pdf = pdf;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
