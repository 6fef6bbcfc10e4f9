// Stand-in for the LeanCloud SDK's AVIMAudioMessage, which no registry serves: type -3, an audio
// file whose duration is worked out from the local file's length when the message is made. The
// project's recorder stand-in writes 2048 bytes of mp3 per recorded second.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessageType;

import java.io.File;
import java.io.IOException;

@AVIMMessageType(type = -3)
public class AVIMAudioMessage extends AVIMFileMessage {

    private static final String DURATION = "duration";
    private static final double BYTES_PER_SECOND = 2048;

    /** For rebuilding from content. */
    private AVIMAudioMessage() {
    }

    public AVIMAudioMessage(String localPath) throws IOException {
        super(localPath == null ? null : new File(localPath));
        metaData().put(DURATION, new File(localPath).length() / BYTES_PER_SECOND);
    }

    /** In seconds; 0 when not known. */
    public double getDuration() {
        return number(DURATION);
    }
}
