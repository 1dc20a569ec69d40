package com.welsalio.sqlite.service;

/**
 * Tag type required by the package-visible {@link ModuleState} constructor.
 */
class PrivateAccessTag {}
