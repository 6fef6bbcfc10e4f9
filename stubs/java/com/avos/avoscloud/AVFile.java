// Stand-in for the LeanCloud SDK's AVFile, which no registry serves: a file message's file. Files
// are not uploaded anywhere; the url is the local file's file:// URI, so a thumbnail is the file.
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
