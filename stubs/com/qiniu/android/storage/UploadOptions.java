/* Stand-in for Qiniu's UploadOptions (the served SDK can't be used here, see the README): the x: parameters sent with a file. */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;

    /**
     * Every param is sent as given and checkCrc, progress and cancellation are ignored; Qiniu's
     * keeps only non-empty x: params.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
            Object progressHandler, Object cancellationSignal) {
        this.params = params == null ? new HashMap<String, String>() : params;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
    }
}
