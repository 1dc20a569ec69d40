package com.welsalio.sqlite.common;

import org.jetbrains.annotations.NotNull;

/**
 * The plug-in's status as its providers report it. Only a valid licence, or a restored one inside its grace
 * period, makes the plug-in ready; every other status keeps it closed.
 */
public enum PluginStatus {
    DEFAULT(false, false, false, false),
    VALID(true, true, true, true),
    GRACE_PERIOD(true, true, false, true),
    UNTRUSTED(true, false, false, false),
    UNLICENSED(false, false, false, false),
    NO_EXPIRY_DATE(true, false, false, false),
    EXPIRED(true, false, false, false),
    PROXY_ERROR(true, false, false, false),
    LOOKUP_FAILED(true, false, false, false),
    NETWORK_ERROR(true, false, false, false),
    CHECK_FAILED(true, false, false, false),
    INVALID(true, false, false, false),
    UNKNOWN(false, false, false, false);

    /**
     * Whether the providers after the one that reported it are not asked any more.
     */
    final boolean conclusive;

    /**
     * Whether the plug-in's windows may stay open.
     */
    public final boolean ready;

    /**
     * Whether the project's features are on.
     */
    final boolean enabled;

    /**
     * Whether the licence check itself succeeded.
     */
    final boolean successful;

    /**
     * Whether the plug-in works under this status once the IDE is restarted.
     */
    final boolean restartRequired;

    /**
     * The status's text; like the plug-in's other texts it is hidden, so blank.
     */
    @NotNull
    final String message = "";

    PluginStatus(boolean conclusive, boolean ready, boolean successful, boolean restartRequired) {
        this.conclusive = conclusive;
        this.ready = ready;
        this.enabled = ready;
        this.successful = successful;
        this.restartRequired = restartRequired;
    }
}
