package com.elnozo.atompi.bean.response;

/**
 * data of the /pi/device/upload-image answer: the URL under which the server keeps the uploaded
 * picture.
 */
public class UploadImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
