package com.welsalio.sqlite.editor;

/** Helper class to access SqliteFileListener constructor. */
class PrivateAccessTag {
}
