/*
 * Models a JDBC data source backed by a local file, with its persisted fields held in a nested
 * State bean tagged for XML serialization. The name lives in the superclass and is mirrored into
 * State: loadState reads it out, and createState writes it back before the state is returned. copy
 * fills a fresh State from the synced values, so the two objects never share one. The type strings
 * come from a table unmasked in the static initializer.
 */
package com.welsalio.sqlite.model;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class LocalDataSource extends JdbcDataSource {
	@NotNull
	private static final Icon dataSourceIcon = AllIcons.DATA_SOURCE;
	@NotNull
	private static final Icon errorIcon = AllIcons.createErrorIcon(dataSourceIcon);
	@NotNull
	private State state;

	public LocalDataSource(@NotNull Project project) {
		super(project);
		this.state = new State();
	}

	public LocalDataSource(@NotNull String name, @NotNull Project project) {
		super(name, project);
		this.state = new State();
	}

	@Override
	@NotNull
	public String getDatabaseName() {
		return this.state.getDatabaseName();
	}

	@Override
	@NotNull
	public Icon getIcon() {
		return this.hasConnectionError() ? errorIcon : dataSourceIcon;
	}

	@Override
	@NotNull
	public File getLocalFilePath() {
		// Builds a new File on each call from the stored path string.
		return new File(this.state.getFilePath());
	}

	@Override
	@NotNull
	public String getType() {
		return stringTable[1];
	}

	@Override
	@NotNull
	public String getTypeDescription() {
		return stringTable[0];
	}

	public void loadState(@NotNull State state) {
		// Keeps the given State instance itself, so later changes through either holder are seen
		// by both. It then updates the superclass name from it.
		this.state = state;
		this.setName(state.getName());
	}

	@NotNull
	public State getState() {
		return this.state;
	}

	@Override
	@NotNull
	public LocalDataSource copy() {
		LocalDataSource copyDataSource = new LocalDataSource(this.getName(), this.getProject());
		State copyState = copyDataSource.state;
		// createState first writes the current name into this.state, so the copied name matches
		// getName.
		State currentState = this.createState();

		copyState.setName(currentState.getName());
		copyState.setDatabaseName(currentState.getDatabaseName());
		copyState.setFilePath(currentState.getFilePath());

		return copyDataSource;
	}

	@NotNull
	public State createState() {
		// Returns the live State rather than a copy, after syncing the name.
		this.state.setName(this.getName());

		return this.state;
	}

	@Override
	public boolean equals(Object o) {
		return this == o
			? true
			: (o != null && this.getClass() == o.getClass()
			? this.getName().equals(((LocalDataSource)o).getName()) && Objects.equals(this.state, ((LocalDataSource)o).state)
			: false);
	}

	@Override
	public int hashCode() {
		// Hashes only the state. Equal objects always have equal states, so this stays consistent
		// with equals, which also compares names.
		return Objects.hash(this.state);
	}

	private static final String[] stringTable;

	// The string constants are stored XOR-masked and unmasked once when the class loads.
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] table = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			table[index] = decode(encoded[index]);
		}
		stringTable = table;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int position = 0;
		while (position < chars.length) {
			int mask;
			// The mask repeats every five characters: position 7 gives 7 % 5 = 2, so the mask is
			// 127.
			switch(position % 5) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 33;
					break;
				default:
					mask = 113;
			}

			chars[position] = (char)(chars[position] ^ mask);
			position++;
		}

		// Interning returns the canonical pooled instance of each unmasked string.
		return new String(chars).intern();
	}

	@Tag("data-source")
	public static class State {
		@NotNull
		private String name;
		@NotNull
		private String databaseName;
		@NotNull
		private String filePath;

		/**
		 * Fields start empty so the non-null getters hold before any state is loaded.
		 */
		public State() {
			this.name = "";
			this.databaseName = "";
			this.filePath = "";
		}

		@NotNull
		public String getName() {
			return this.name;
		}

		public void setName(@NotNull String name) {
			this.name = name;
		}

		@NotNull
		public String getDatabaseName() {
			return this.databaseName;
		}

		public void setDatabaseName(@NotNull String databaseName) {
			this.databaseName = databaseName;
		}

		@NotNull
		public String getFilePath() {
			return this.filePath;
		}

		public void setFilePath(@NotNull String filePath) {
			this.filePath = filePath;
		}

		@Override
		public boolean equals(Object o) {
			return this == o
				? true
				: (o != null && this.getClass() == o.getClass()
				? Objects.equals(this.name, ((State)o).name) && Objects.equals(this.databaseName, ((State)o).databaseName) && Objects.equals(this.filePath, ((State)o).filePath)
				: false);
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.name, this.databaseName, this.filePath);
		}
	}
}
