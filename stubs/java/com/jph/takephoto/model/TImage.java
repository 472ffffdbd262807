// Stand-in for the TakePhoto picker library (not the real library): one picked image file. The stand-in does not
// compress, so the compress path is the original file's path.
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return originalPath;
    }
}
