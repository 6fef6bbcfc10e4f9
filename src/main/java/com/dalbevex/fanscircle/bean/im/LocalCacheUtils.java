/*
 * Fetches a remote file to a local path at most once and hands the download to RCDownloadUtil
 * without waiting for it.
 */
package com.dalbevex.fanscircle.bean.im;

import com.dalbevex.fanscircle.network.RCDownloadUtil;
import com.dalbevex.fanscircle.utils.StringUtil;

import java.io.File;

/**
 * Keeps remote files (voice clips) in the local cache.
 */
public class LocalCacheUtils {

    /**
     * Downloads url into localPath in the background, unless the file is already there.
     */
    public static void downloadFileAsync(String url, String localPath) {
        if (StringUtil.isEmpty(url) || new File(localPath).exists()) {
            return;
        }
        // No callback is passed, so the caller can learn of completion only by the file existing.
        RCDownloadUtil.getInstance().download(url, localPath, null);
    }
}
