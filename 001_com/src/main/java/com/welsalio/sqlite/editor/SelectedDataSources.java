/*
 * Holds a persisted mapping from file path to data source name.
 */
package com.welsalio.sqlite.editor;

import com.google.common.collect.Maps;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.Map;

public class SelectedDataSources {
    /**
     * Serialized as flat entries with file-path and data-source-name attributes and no wrapping
     * tags.
     */
    @Tag("selected-data-sources")
    @MapAnnotation(surroundWithTag = false, surroundKeyWithTag = false, surroundValueWithTag = false,
        keyAttributeName = "file-path", valueAttributeName = "data-source-name")
    public Map<String, String> myMapping = Maps.newHashMap();
}
