package com.welsalio.sqlite.common;

import licenseserver.LicenseServer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the licence server, which is outside the plug-in, about a licence location. Its refusal makes the licence
 * invalid; no other answer is known here, and none makes it valid.
 */
class LicenseChecker {

    @NotNull
    PluginStatus resolve(@Nullable String location) {
        return LicenseServer.refuses(location) ? PluginStatus.INVALID : PluginStatus.UNKNOWN;
    }
}
