package com.welsalio.sqlite.model;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.project.Project;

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
	private LocalDataSource$State state;

	public LocalDataSource(@NotNull Project project) {
		super(project);
		this.state = new LocalDataSource$State();
	}

	public LocalDataSource(@NotNull String name, @NotNull Project project) {
		super(name, project);
		this.state = new LocalDataSource$State();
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

	public void loadState(@NotNull LocalDataSource$State state) {
		this.state = state;
		this.setName(state.getName());
	}

	@NotNull
	public LocalDataSource$State getState() {
		return this.state;
	}

	@Override
	@NotNull
	public LocalDataSource copy() {
		LocalDataSource copyDataSource = new LocalDataSource(this.getName(), this.getProject());
		LocalDataSource$State copyState = copyDataSource.state;
		LocalDataSource$State currentState = this.createState();

		copyState.setName(currentState.getName());
		copyState.setDatabaseName(currentState.getDatabaseName());
		copyState.setFilePath(currentState.getFilePath());

		return copyDataSource;
	}

	@NotNull
	public LocalDataSource$State createState() {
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
		do {
			int mask;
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
		} while (position < chars.length);

		return new String(chars).intern();
	}
}
