package com.welsalio.sqlite.xray;

/**
 * Stores additional information about server request
 */
public class RequestInfo {
    public final int offset;
    public final byte contentType;

    public RequestInfo(int offset, byte contentType) {
        this.offset = offset;
        this.contentType = contentType;
    }
}
