package com.welsalio.sqlite.xray.google.fbs;

// Class that all Flatbuffers Tables inherit from: the one of flatbuffers-java 1.8.
public class Table extends com.google.flatbuffers.Table {

    /**
     * Union fields hand back the table they were read into as this type.
     */
    @Override
    protected Table __union(com.google.flatbuffers.Table t, int offset) {
        return (Table) super.__union(t, offset);
    }
}
