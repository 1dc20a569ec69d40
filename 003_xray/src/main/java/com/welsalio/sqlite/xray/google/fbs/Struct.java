package com.welsalio.sqlite.xray.google.fbs;

import java.nio.ByteBuffer;

// Class that all Flatbuffers Structs inherit from.
public class Struct {
    /**
     * Absolute position of this struct's data in bb; field reads add their offsets to it.
     */
    protected int bb_pos;
    protected ByteBuffer bb;
}
