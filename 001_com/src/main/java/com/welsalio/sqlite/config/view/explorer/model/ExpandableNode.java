/*
 * Adds an expanded flag to explorer nodes; it starts false.
 */
package com.welsalio.sqlite.config.view.explorer.model;

public abstract class ExpandableNode extends ExplorerNode {
	private boolean expanded;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Mutable and static, so one value is shared by every node.
	 */
	public static boolean guard;
}
