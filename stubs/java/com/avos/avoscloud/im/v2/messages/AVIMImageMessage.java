// Stand-in for the LeanCloud SDK's AVIMImageMessage, which no registry serves: type -2, an image
// file whose width and height are decoded from the local file's bounds when the message is made.
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.im.v2.AVIMMessageType;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@AVIMMessageType(type = -2)
public class AVIMImageMessage extends AVIMFileMessage {

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    /** For rebuilding from content. */
    private AVIMImageMessage() {
    }

    public AVIMImageMessage(File localFile) throws IOException {
        super(localFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            Map<String, Object> metaData = metaData();
            metaData.put(WIDTH, options.outWidth);
            metaData.put(HEIGHT, options.outHeight);
        }
    }

    /** 0 when the size is not known. */
    public int getWidth() {
        return (int) number(WIDTH);
    }

    /** 0 when the size is not known. */
    public int getHeight() {
        return (int) number(HEIGHT);
    }
}
