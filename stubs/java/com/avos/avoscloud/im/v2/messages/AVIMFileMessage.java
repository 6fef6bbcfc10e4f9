// Stand-in for the LeanCloud SDK's AVIMFileMessage, which no registry serves: a message carrying a
// file. The file is "uploaded" to the IM hub, which serves it over http: the file map's url is that
// address, and its metaData (size, plus what the subclass measures) is read from the local file when
// the message is made.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessageField;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public abstract class AVIMFileMessage extends AVIMTypedMessage {

    static final String URL = "url";
    static final String META_DATA = "metaData";
    static final String SIZE = "size";

    @AVIMMessageField(name = "_lcfile")
    private Map<String, Object> file;

    @AVIMMessageField(name = "_lctext")
    private String text;

    @AVIMMessageField(name = "_lcattrs")
    private Map<String, Object> attrs;

    /** Only on the sender's side: a message rebuilt from content has no local file. */
    private String localFilePath;

    /** For rebuilding from content. */
    AVIMFileMessage() {
    }

    /** Takes the local file and records its url and size; subclasses add their own metaData. */
    AVIMFileMessage(File localFile) throws FileNotFoundException {
        if (localFile == null || !localFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(localFile));
        }
        localFilePath = localFile.getAbsolutePath();
        Map<String, Object> metaData = new HashMap<>();
        metaData.put(SIZE, localFile.length());
        file = new HashMap<>();
        // This stub uploads the file as soon as the message is made, so getFileUrl has a url
        // before the message is sent. The LeanCloud SDK uploads the file only when the message is
        // sent, and its url is null until then.
        file.put(URL, AVIMHub.upload(localFile));
        file.put(META_DATA, metaData);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileUrl() {
        return file == null ? null : (String) file.get(URL);
    }

    public AVFile getAVFile() {
        return new AVFile(getFileUrl());
    }

    /** The file's metaData map, made empty when absent. */
    @SuppressWarnings("unchecked")
    Map<String, Object> metaData() {
        if (file == null) {
            file = new HashMap<>();
        }
        Object metaData = file.get(META_DATA);
        if (!(metaData instanceof Map)) {
            metaData = new HashMap<String, Object>();
            file.put(META_DATA, metaData);
        }
        return (Map<String, Object>) metaData;
    }

    /** A metaData number, 0 when absent. */
    double number(String key) {
        Object value = metaData().get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
