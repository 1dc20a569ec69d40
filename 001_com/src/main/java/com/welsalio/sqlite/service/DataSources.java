/*
 * Holds two lists of data-source state objects, Android and local, which the IntelliJ XML
 * serializer writes and reads as collections, each under its own tag.
 */
package com.welsalio.sqlite.service;

import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.List;

public class DataSources {
    @Tag("android-data-sources")
    @XCollection
    public List<AndroidLocalDataSource.State> androidDataSources = new ArrayList<>();

    @Tag("local-data-sources")
    @XCollection
    public List<LocalDataSource.State> localDataSources = new ArrayList<>();
}
