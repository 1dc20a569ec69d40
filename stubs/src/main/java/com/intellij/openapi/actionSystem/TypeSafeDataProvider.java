// Stand-in for the IDE's TypeSafeDataProvider: a component that puts data for a key into a sink.
package com.intellij.openapi.actionSystem;

public interface TypeSafeDataProvider {
    void calcData(DataKey key, DataSink sink);
}
