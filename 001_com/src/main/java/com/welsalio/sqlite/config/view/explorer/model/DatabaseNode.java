/*
 * Represents one database of a data source in the explorer tree and loads its tables lazily.
 * getTableNodes fills the table list through the subclass's loadTableNodes on its first call and
 * keeps that list until sync clears the loaded flag. Name, location, icon and parent all come from
 * the owning DataSourceNode, which is also the only basis of equality.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import net.jcip.annotations.GuardedBy;

import org.jetbrains.annotations.NotNull;

public abstract class DatabaseNode extends ExpandableNode {
	@NotNull
	private static final Icon databaseIcon = AllIcons.DATABASE;
	/**
	 * Built from databaseIcon, so it must stay declared after it: static fields are initialized in
	 * textual order.
	 */
	@NotNull
	private static final Icon errorIcon = AllIcons.createErrorIcon(databaseIcon);

	@NotNull
	static final List<String> keys = ImmutableList.of(decode(""), decode(""));

	@NotNull
	private final DataSourceNode dataSourceNode;

	@NotNull
	private final List<TableNode> tableNodes = new ArrayList<>();

	/**
	 * True once the table list holds a completed load; sync resets it so the next getTableNodes
	 * call reloads.
	 */
	@GuardedBy("this")
	private boolean loaded;

	@VisibleForTesting
	protected DatabaseNode(@NotNull DataSourceNode dataSourceNode) {
		this.dataSourceNode = dataSourceNode;

	}

	@NotNull
	@Override
	public DataSource getDataSource() {
		return dataSourceNode.getDataSource();
	}

	@NotNull
	public String getLocationString() {
		return getDataSource().getName();
	}

	@Override
	public void sync() {
		synchronized (this) {
			loaded = false;
		}

		tableNodes.clear();
	}

	@NotNull
	@Override
	public String getName() {
		return getDataSource().getDatabaseName();
	}

	@NotNull
	public String getTypeName() {
		// Only the first entry of the decoded message table is used in this class.
		return messages5[0];
	}

	@NotNull
	@Override
	public Icon getIcon() {
		// Checked on every call, so the icon follows the data source's current error state.
		return getDataSource().hasConnectionError() ? errorIcon : databaseIcon;
	}

	@NotNull
	public ImmutableList<? extends TableNode> getTableNodes() throws DatabaseException {
		synchronized (this) {
			// With a connection error, loading is skipped and the existing list is returned; right
			// after sync that list is empty.
			if (!loaded && !getDataSource().hasConnectionError()) {
				tableNodes.clear();
				// If loadTableNodes throws, the list is already cleared and loaded stays false, so
				// the next call tries again.
				tableNodes.addAll(loadTableNodes());

				loaded = true;
			}
		}

		// Callers get a copy and cannot change the cached list.
		return ImmutableList.copyOf(tableNodes);
	}

	@NotNull
	protected abstract List<TableNode> loadTableNodes() throws DatabaseException;

	@NotNull
	@Override
	public PsiElement getParent() {
		return dataSourceNode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DatabaseNode that = (DatabaseNode)o;
		// Table contents and the loaded flag are ignored, so two nodes of one class over the same
		// data source node compare equal.
		return dataSourceNode.equals(that.dataSourceNode);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(dataSourceNode);
	}

	private static final String[] messages5 = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	// Decodes a string constant by XOR-ing each char with a repeating five-value key.
	private static String decode(String encoded) {
		// Each char is XORed with the mask picked by its index modulo 5; for example, index 7 uses
		// the case 2 mask. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 76;
					break;
				default:
					mask = 95;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
