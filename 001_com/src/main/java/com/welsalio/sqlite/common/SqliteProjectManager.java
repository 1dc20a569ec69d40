package com.welsalio.sqlite.common;

import com.google.common.annotations.VisibleForTesting;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.editor.SqliteEditorManager;
import com.intellij.ide.IdeEventQueue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unchecked")
public class SqliteProjectManager {
    private static final int[] KEY = {35, 41, 95, 102, 58};

    private static final String[] MSG = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    @NotNull
    private final EventTracker eventTracker = new EventTracker();
    @NotNull
    private final ProfileCache sessionHolder = new ProfileCache();
    /**
     * All available plugin services.
     */
    @NotNull
    private final List<AbstractSqliteService> providers = new ArrayList<>();
    @NotNull
    private final Sentinel state = Sentinel.SECONDARY;
    /**
     * The active provider, if any.
     */
    @Nullable
    private AbstractSqliteService activeProvider;

    SqliteProjectManager() {
        providers.add(sessionHolder);
        providers.add(eventTracker);
        IdeEventQueue.getInstance().addIdleListener(
                this::onIdle,
                (int) TimeUnit.MINUTES.toMillis(1)
        );
    }

    /**
     * XORs each character with a rotating key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ KEY[index % KEY.length]);
        }
        return new String(chars).intern();
    }

    @NotNull
    public static SqliteProjectManager getInstance() {
        final SqliteProjectManager result = findInstance();
        assert result != null;
        return result;
    }


    /**
     * Finds {@link SqliteProjectManager} by reflectively reading a field of the holder instance.
     *
     * @return {@link SqliteProjectManager} singleton or {@code null} if not found.
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static SqliteProjectManager findInstance() {
        try {
            final Class<?> holderType = Class.forName(MSG[14]);
            final Method getInstance = holderType.getDeclaredMethod(MSG[15]);
            final Object holder = getInstance.invoke(holderType);

            final Field field = holderType.getDeclaredField("");
            final boolean accessible = field.isAccessible();
            field.setAccessible(true);
            try {
                final Object value = field.get(holder);
                return value instanceof SqliteProjectManager ? (SqliteProjectManager) value : null;
            } finally {
                field.setAccessible(accessible);
            }
        } catch (Throwable t) {
            Logging.log(t);
        }
        return null;
    }

    /**
     * Returns {@code true} if there is an active provider or the current session's type reports so.
     *
     * @return {@code true} if there is an active provider or the current session's type reports so.
     */
    boolean isActive() {
        if (activeProvider != null) {
            return true;
        }
        final SqliteConfig session = getSession();
        if (session == null) {
            return false;
        }
        final ConnectionStatus type = session.getType();
        if (type == null) {
            return false;
        }
        return type.isNullable();
    }

    /**
     * Gets {@link SqliteConfig} for the current {@link SqliteProjectManager}.
     *
     * @return the {@link SqliteConfig} for the current {@link SqliteProjectManager}.
     */
    @Nullable
    SqliteConfig getSession() {
        return sessionHolder.getCurrentProfile();
    }

    /**
     * Returns the first conclusive status reported by the providers, or the last one reported.
     *
     * @return PluginStatus
     */
    @NotNull
    public PluginStatus getStatus() {
        PluginStatus status = PluginStatus.DEFAULT;
        for (AbstractSqliteService provider : providers) {
            if (provider instanceof SqliteService) {
                provider.initialize();
            }
            status = provider.getConnection();
            if (status.conclusive) {
                break;
            }
        }
        return status;
    }

    private void onIdle() {
        final PluginStatus status = getStatus();
        if (!status.ready) {
            closeAllProjects(status);
        }
    }

    /**
     * Resets config data.
     */
    void flush() {
        sessionHolder.reset2();
    }

    boolean ensureProjectReady(@NotNull Project project) {
        final PluginStatus status = getProjectStatus(project);
        if (!status.ready) {
            ProjectCleaner.notifyStatus(project, status);
        }
        return status.ready;
    }

    /**
     * Returns the first conclusive {@link PluginStatus} returned by any of the providers,
     * or the last one returned.
     *
     * @param project the current project to associate the status with.
     * @return the first conclusive {@link PluginStatus} returned by any of the providers,
     * or the last one returned.
     */
    @NotNull
    PluginStatus getProjectStatus(@Nullable Project project) {
        PluginStatus status = PluginStatus.DEFAULT;
        for (AbstractSqliteService provider : providers) {
            if (provider instanceof SqliteService) {
                provider.initialize();
            }
            status = provider.createConnection(project);
            if (status.conclusive) {
                break;
            }
        }
        return status;
    }

    private void closeAllProjects(@NotNull PluginStatus status) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (!project.isDefault()) {
                closeProject(project, status);
            }
        }
    }

    private void closeProject(@NotNull Project project, @NotNull PluginStatus status) {
        if (DatabaseExplorer.getInstance(project).disposeToolWindow()) {
            SqliteEditorManager.getInstance(project).closeSqliteFiles();
            DatabaseConsole.closeConsoles(project);

            ProjectCleaner.notifyStatus(project, status);
        }
    }

    boolean isStateDefault() {
        return state == Sentinel.SECONDARY;
    }

    @VisibleForTesting
    void flushAll() throws IOException {
        if (!ApplicationManager.getApplication().isInternal()) {
            throw new UnsupportedOperationException();
        }
        for (AbstractSqliteService provider : providers) {
            provider.reset();
        }
        ProjectCleaner.clearStoredMessage();
    }

    void runQuery(@NotNull String query, @NotNull Project project) throws Throwable {
        sessionHolder.flush();
        sessionHolder.saveProfile(query, project);
    }

    void reportError(@NotNull Throwable error, @Nullable Project project) {
        sessionHolder.reportError(error, project);
    }

    static ProfileCache getSessionHolder(SqliteProjectManager self) {
        return self.sessionHolder;
    }

    static EventTracker getTracker(SqliteProjectManager self) {
        return self.eventTracker;
    }

}
