// Stand-in for the IDE's DataSink: receives the value a TypeSafeDataProvider gives for a key.
package com.intellij.openapi.actionSystem;

public interface DataSink {
    <T> void put(DataKey<T> key, T data);
}
