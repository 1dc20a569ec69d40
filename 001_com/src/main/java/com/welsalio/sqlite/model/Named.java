package com.welsalio.sqlite.model;

/**
 * Something that has a name.
 */
public interface Named {

    String getName();
}
