package com.evrolix.mybaby.api.client;

import java.io.File;

/**
 * Parameters of a cloud face API call: the image file to upload, or the path under which the
 * server already holds an image, which is the face id its detection reply gave.
 */
public class RequestBuilder {

    File imageFile;
    String imagePath;

    public RequestBuilder setImageFile(File imageFile) {
        this.imageFile = imageFile;
        return this;
    }

    public RequestBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }
}
