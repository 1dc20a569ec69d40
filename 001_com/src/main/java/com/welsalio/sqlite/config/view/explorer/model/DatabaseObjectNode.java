/*
 * Lets nodes that belong to a database return their owning DatabaseNode.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import org.jetbrains.annotations.NotNull;

public interface DatabaseObjectNode {
	@NotNull
	DatabaseNode getDatabaseNode();
}
