/*
 * Holds the project's data sources in memory and saves them with the project as a DataSources
 * state. Additions, removals and the updates reported through notifyUpdate are published
 * synchronously on the project's message bus to each Listener of TOPIC. getState turns Android and
 * local sources into their saved states; loadState rebuilds sources from such states and replaces
 * the list without publishing anything.
 */
package com.welsalio.sqlite.service;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.util.DefaultNameGenerator;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The data sources of a project. Local and Android data sources are saved with the project; listeners on
 * {@link #TOPIC} of the project's message bus hear of each data source added, updated or removed.
 */
@State(
    name = "DataSourceStorage",
    storages = @Storage(file = "dataSources.xml"))
public class DataSourceStorage implements PersistentStateComponent<DataSources> {

    public static final Topic<Listener> TOPIC = new Topic<>("DataSourceStorage", Listener.class);

    private static final String NAME_PREFIX = "Data Source ";

    @NotNull
    private final DefaultNameGenerator nameGenerator = new DefaultNameGenerator(NAME_PREFIX, NAME_PREFIX + "(\\d+)");

    @NotNull
    private final Project project;

    /**
     * A copy-on-write list, so the streams and loops below read a snapshot and do not fail when
     * another thread adds or removes a source meanwhile.
     */
    @NotNull
    private final List<DataSource> dataSources = new CopyOnWriteArrayList<>();

    @NotNull
    public static DataSourceStorage getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, DataSourceStorage.class);
    }

    public DataSourceStorage(@NotNull Project project) {
        this.project = project;
    }

    @NotNull
    public ImmutableList<DataSource> getDataSources() {
        // Returns a copy, so callers can keep it while the storage changes.
        return ImmutableList.copyOf(dataSources);
    }

    public void add(@NotNull DataSource dataSource) {
        dataSources.add(dataSource);
        publisher().dataSourceCreated(dataSource, project);
    }

    public void remove(@NotNull DataSource dataSource) {
        // Matches by identity, not equals, so an equal but distinct object is not removed;
        // listeners hear of it only when something was actually removed.
        if (dataSources.removeIf(source -> source == dataSource)) {
            publisher().dataSourceRemoved(dataSource, project);
        }
    }

    /**
     * Stores nothing: the caller changes the source itself and this only tells listeners.
     */
    public void notifyUpdate(@NotNull DataSource dataSource) {
        publisher().dataSourceUpdated(dataSource, project);
    }

    public boolean contains(@NotNull DataSource dataSource) {
        return dataSources.stream().anyMatch(source -> source == dataSource);
    }

    @Nullable
    public DataSource findDataSourceWithName(@NotNull String name) {
        // Returns the first source with that exact, case-sensitive name, or null.
        return dataSources.stream().filter(source -> source.getName().equals(name)).findFirst().orElse(null);
    }

    @Nullable
    public DataSource findDataSourceWithId(@NotNull String id) {
        return dataSources.stream().filter(source -> source.getId().equals(id)).findFirst().orElse(null);
    }

    @NotNull
    public String generateUniqueDataSourceName() {
        // Passes the current sources to the generator set up with the prefix and number pattern
        // above.
        return nameGenerator.generateUniqueDefaultName(dataSources);
    }

    @NotNull
    @Override
    public DataSources getState() {
        final DataSources state = new DataSources();
        for (DataSource dataSource : dataSources) {
            // AndroidLocalDataSource is tested first, so a source that is also a LocalDataSource
            // is saved only in the Android list; a source of any other type is left out of the
            // saved state.
            if (dataSource instanceof AndroidLocalDataSource) {
                state.androidDataSources.add(((AndroidLocalDataSource) dataSource).createState());
            } else if (dataSource instanceof LocalDataSource) {
                state.localDataSources.add(((LocalDataSource) dataSource).createState());
            }
        }
        return state;
    }

    @Override
    public void loadState(@NotNull DataSources state) {
        // Builds the new sources before touching the list; Android sources come first in the
        // loaded list, then local ones, whatever their order was when saved.
        final List<DataSource> loaded = new ArrayList<>();
        for (AndroidLocalDataSource.State androidState : state.androidDataSources) {
            final AndroidLocalDataSource dataSource = new AndroidLocalDataSource(project);
            dataSource.loadState(androidState);
            loaded.add(dataSource);
        }
        for (LocalDataSource.State localState : state.localDataSources) {
            final LocalDataSource dataSource = new LocalDataSource(project);
            dataSource.loadState(localState);
            loaded.add(dataSource);
        }
        // Clears and refills without any event, so listeners are not told of sources replaced by a
        // load.
        dataSources.clear();
        dataSources.addAll(loaded);
    }

    @NotNull
    private Listener publisher() {
        // syncPublisher delivers to each subscribed listener on the calling thread before
        // returning.
        return project.getMessageBus().syncPublisher(TOPIC);
    }

    /**
     * Hears of the data sources added to, updated in and removed from the storage.
     */
    public interface Listener {

        void dataSourceCreated(@NotNull DataSource dataSource, @NotNull Project project);

        void dataSourceUpdated(@NotNull DataSource dataSource, @NotNull Project project);

        void dataSourceRemoved(@NotNull DataSource dataSource, @NotNull Project project);

        /**
         * A listener that ignores every event; subclasses pick the events they handle.
         */
        class Adapter implements Listener {

            @Override
            public void dataSourceCreated(@NotNull DataSource dataSource, @NotNull Project project) {
            }

            @Override
            public void dataSourceUpdated(@NotNull DataSource dataSource, @NotNull Project project) {
            }

            @Override
            public void dataSourceRemoved(@NotNull DataSource dataSource, @NotNull Project project) {
            }
        }
    }
}
