package com.welsalio.sqlite.lang;

import com.welsalio.sqlite.lang.parser.SqliteParserDefinition;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.lang.MetaLanguage;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

/**
 * A core environment that knows the SQLite language: its file type and parser definition. One per test run.
 */
final class SqliteTestEnvironment {

    private static Project project;

    private SqliteTestEnvironment() {
    }

    static synchronized Project getProject() {
        if (project == null) {
            // a bare core environment looks up meta languages before any language
            if (!Extensions.getRootArea().hasExtensionPoint(MetaLanguage.EP_NAME.getName())) {
                CoreApplicationEnvironment.registerApplicationExtensionPoint(MetaLanguage.EP_NAME, MetaLanguage.class);
            }
            final Disposable disposable = Disposer.newDisposable();
            final CoreApplicationEnvironment application = new CoreApplicationEnvironment(disposable);
            application.registerFileType(SqliteFileType.getInstance(), SqliteFileType.getInstance().getDefaultExtension());
            application.registerParserDefinition(new SqliteParserDefinition());
            project = new CoreProjectEnvironment(disposable, application).getProject();
        }
        return project;
    }
}
