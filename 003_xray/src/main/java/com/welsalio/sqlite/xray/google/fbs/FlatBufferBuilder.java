package com.welsalio.sqlite.xray.google.fbs;

/**
 * The FlatBuffers builder the protocol classes build their messages with: the one of flatbuffers-java 1.8.
 */
public class FlatBufferBuilder extends com.google.flatbuffers.FlatBufferBuilder {

    public FlatBufferBuilder(int initialSize) {
        super(initialSize);
    }
}
