/*
 * Holds what a wizard collects (data source, app module, name and database file) and acts when the
 * wizard finishes. Apart from the project and the optional data source, every field starts null.
 * Each get method throws NullPointerException through Objects.requireNonNull if it is read before
 * being set, so steps must call the matching setter first. findDataSource lets a caller check for
 * a missing source without throwing. On finish, the model either opens a LoadState dialog or
 * starts license setup, and either way that work is queued to run later.
 */
package com.welsalio.sqlite.room;

import com.android.tools.idea.wizard.model.WizardModel;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RoomMigrationModel extends WizardModel {
	@NotNull
	private final Project project;
	@Nullable
	private DataSource dataSource;
	@Nullable
	private ProjectStructure.AppModuleDescriptor appModuleDescriptor;
	@Nullable
	private String name;
	@Nullable
	private File dbFile;

	RoomMigrationModel(@NotNull Project project, @Nullable DataSource dataSource) {
		this.project = project;
		this.dataSource = dataSource;
	}

	@NotNull Project getProject() {
		return project;
	}

	@NotNull DataSource getDataSource() {
		return Objects.requireNonNull(dataSource);
	}

	@Nullable DataSource findDataSource() {
		return dataSource;
	}

	void setDataSource(@Nullable DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@NotNull ProjectStructure.AppModuleDescriptor getAppModuleDescriptor() {
		return Objects.requireNonNull(appModuleDescriptor);
	}

	void setAppModuleDescriptor(@Nullable ProjectStructure.AppModuleDescriptor appModuleDescriptor) {
		this.appModuleDescriptor = appModuleDescriptor;
	}

	@NotNull String getName() {
		return Objects.requireNonNull(name);
	}

	void setName(@Nullable String name) {
		this.name = name;
	}

	@NotNull File getDbFile() {
		return Objects.requireNonNull(dbFile);
	}

	void setDbFile(@Nullable File dbFile) {
		this.dbFile = dbFile;
	}

	@Override
	protected void handleFinished() {
		if (LicenseProbe.isLicensed()) {
			Application application = ApplicationManager.getApplication();
			// The pooled thread does no work itself; it only queues showDialog back onto the event
			// dispatch thread.
			application.executeOnPooledThread(() -> {
				application.invokeLater(this::showDialog);
			});
		} else {
			// Without a license no dialog opens; only license initialization for this project is
			// queued.
			ApplicationManager.getApplication().invokeLater(this::runMigration);
		}
	}

	private void showDialog() {
		LoadState dialog = new LoadState(this);

		dialog.show();
		dialog.startMigration();
	}

	private void runMigration() {
		LicenseProbe.initLicense(project);
	}
}
