package com.welsalio.sqlite;

import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.parser.SqliteParserDefinition;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.lang.MetaLanguage;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Disposer;

/**
 * A core application with the SQLite language and one project, for the tests of the model, services and helpers.
 * Disposing it puts back the application that was there before.
 */
public final class ModelTestEnvironment {

    private final Disposable disposable = Disposer.newDisposable();

    private final MockProject project;

    public ModelTestEnvironment() {
        // a bare core environment looks up meta languages before any language
        if (!Extensions.getRootArea().hasExtensionPoint(MetaLanguage.EP_NAME.getName())) {
            CoreApplicationEnvironment.registerApplicationExtensionPoint(MetaLanguage.EP_NAME, MetaLanguage.class);
        }
        final CoreApplicationEnvironment application = new CoreApplicationEnvironment(disposable);
        application.registerFileType(SqliteFileType.getInstance(), SqliteFileType.getInstance().getDefaultExtension());
        application.registerParserDefinition(new SqliteParserDefinition());
        project = new CoreProjectEnvironment(disposable, application).getProject();
    }

    public MockProject getProject() {
        return project;
    }

    public void dispose() {
        Disposer.dispose(disposable);
    }
}
