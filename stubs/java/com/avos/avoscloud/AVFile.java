// Stand-in for the LeanCloud SDK's AVFile, which no registry serves: a file message's file, at the
// url the IM hub serves it from; no thumbnails are made, so a thumbnail is the file.
package com.avos.avoscloud;

public class AVFile {

    private final String url;

    /** Made by AVIMFileMessage.getAVFile() from the message's file url. */
    public AVFile(String url) {
        this.url = url;
    }

    /** There is no image service to scale or re-encode, so the thumbnail is the file itself. */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height, int quality, String format) {
        return url;
    }
}
