package com.welsalio.sqlite.model;

import com.intellij.util.xmlb.annotations.Tag;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

@Tag("data-source")
public class LocalDataSource$State {
	@NotNull
	private String name;
	@NotNull
	private String databaseName;
	@NotNull
	private String filePath;

	public LocalDataSource$State() {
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
			? Objects.equals(this.name, ((LocalDataSource$State)o).name) && Objects.equals(this.databaseName, ((LocalDataSource$State)o).databaseName) && Objects.equals(this.filePath, ((LocalDataSource$State)o).filePath)
			: false);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.name, this.databaseName, this.filePath);
	}
}
