package com.evrolix.mybaby.api.client;

import java.io.File;

/**
 * Parameters of a cloud face API call: the image file to upload, or the face id that a detection
 * reply gave.
 */
public class RequestBuilder {

    File imageFile;
    String faceId;

    /**
     * The setters return this so calls chain. ApiClient reads the fields directly.
     */
    public RequestBuilder setImageFile(File imageFile) {
        this.imageFile = imageFile;
        return this;
    }

    public RequestBuilder setFaceId(String faceId) {
        this.faceId = faceId;
        return this;
    }
}
