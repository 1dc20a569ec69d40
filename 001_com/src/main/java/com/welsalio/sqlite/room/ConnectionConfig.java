/*
 * Pairs a database file with a connection URL string, both initially null.
 */
package com.welsalio.sqlite.room;

import java.io.File;

class ConnectionConfig {
    File file;
    String url;
}
