package com.rennolix.jbf;

/**
 * Asks the framework to load the image at path and keep it for its requester.
 */
public final class ImageRequest {
    private final Object requester;
    private final String path;

    public ImageRequest(Object requester, String path) {
        this.requester = requester;
        this.path = path;
    }

    public final String getPath() {
        return path;
    }
}
