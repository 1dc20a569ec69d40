/*
 * Builds Room source classes for one data source's tables in two phases. execute walks the
 * database explorer tree for the data source and records a descriptor for each table that is not a
 * view. process then reads those descriptors to create one class per table through the schema
 * accessor and one per table through the migration accessor, an optional backup class, an index
 * class and a final stats class. The simple name of each generated class is stored in the task's
 * name lists and reported as progress. execute must run before process, because tableRefs is the
 * only state they share.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class RoomSchemaGenerator extends ModuleTask {

    @NotNull
    private final DataSource dataSource;
    /**
     * Holds one descriptor per non-view table, in explorer order; execute fills it and process
     * reads it.
     */
    @NotNull
    private final List<TableDescriptor> tableRefs = new ArrayList<>();

    // Encoded message table, decoded once when the class is loaded.
    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        // Decoded once at class load, keeping each entry at the same index as its encoded form.
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each character with one of five keys chosen by position modulo 5, so position 7 uses 7
     * % 5 = 2 and key 112. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        return new String(chars).intern();
    }


    RoomSchemaGenerator(@NotNull ProjectStructure.AppModuleDescriptor moduleDescriptor,
                        @NotNull DataSource dataSource) {
        super(moduleDescriptor);

        this.dataSource = dataSource;
    }

    @Override
    void execute(@NotNull BackgroundTask taskRef,
                 @NotNull ProgressIndicator indicator) throws Exception {

        final DatabaseExplorer explorer = DatabaseExplorer
                .getInstance(dataSource.getProject());
        // The node for this data source in the explorer tree is the root of the walk below.
        final DataSourceNode sourceNode = explorer.findNodeFor(dataSource);

        assert sourceNode != null;

        // Visits each table of each database. Views only update the indicator text and are
        // skipped, so they get no descriptor and no generated classes.
        for (DatabaseNode databaseNode : sourceNode.getDatabaseNodes()) {
            for (TableNode tableNode : databaseNode.getTableNodes()) {
                if (tableNode.getType() == TableNode.Type.VIEW) {
                    indicator.setText(String.format(
                        STRINGS[23],
                        tableNode.getName()
                    ));
                    continue;
                }

                indicator.setText(String.format(
                    STRINGS[24],
                    tableNode.getName()
                ));

                tableRefs.add(new TableDescriptor(tableNode));
            }
        }
    }

    @Override
    void process(@NotNull MigrationWizardState state,
                 @NotNull BackgroundTask taskRef,
                 @NotNull ProgressListener notification) {

        final Project project = dataSource.getProject();

        // The kotlinSupported flag picks RoomServices through createSchemaFactory, and otherwise
        // picks RoomServiceHolder. Both supply the accessors used below.
        final RoomServiceProvider services = kotlinSupported ?
            createSchemaFactory(project, state) :
            new RoomServiceHolder(project, state);

        // Insertion order is kept, so the second loop visits tables in creation order even after
        // viewClassNames is sorted. If two tables yield the same class name, the later one
        // replaces the earlier here, while viewClassNames keeps both.
        final Map<String, TableDescriptor> namesMap = new LinkedHashMap<>();

        final List<String> viewClassNames = taskRef.schemaNames.viewNames;

        for (TableDescriptor tableDescriptor : tableRefs) {
            final String viewClassName = classNameOf(services.getSchemaAccess().createClass(
                tableDescriptor, state.outputDirectory
            ));

            viewClassNames.add(viewClassName);
            namesMap.put(viewClassName, tableDescriptor);

            notification.notifyProgress(String.format(
                STRINGS[3],
                viewClassName
            ));
        }

        // Sorted alphabetically before the list is passed to the stats class.
        viewClassNames.sort(String::compareTo);

        final List<String> daoClassNames = taskRef.schemaNames.tableNames;
        final String dataScheme = taskRef.typeNames.simpleName;

        // Each entry supplies the table name, its generated class name and dataScheme to the
        // migration accessor, which writes into state.mainDirectory.
        for (Map.Entry<String, TableDescriptor> entry : namesMap.entrySet()) {
            final String viewClassName = entry.getKey();
            final TableDescriptor DAO = entry.getValue();
            final String MACRO = DAO.tableName;
            final String specSave = classNameOf(
                services.getMigrationAccess().createClass(MACRO, viewClassName, dataScheme, state.mainDirectory
            ));

            daoClassNames.add(specSave);
            notification.notifyProgress(String.format(
                STRINGS[2],
                specSave
            ));
        }

        daoClassNames.sort(String::compareTo);

        // Stays null unless state.enabled is set, and is then passed to the stats class as null.
        PsiClass testModuleDirectory = null;

        if (state.enabled) {

            // Directory assignment runs before the backup class is created in state.testDirectory.
            PackageDirectoryGenerator.assignDirectories(state);
            testModuleDirectory = services.getBackupAccess().createClass(state.testDirectory);

            taskRef.schemaNames.indexNames.add(classNameOf(testModuleDirectory));

        }

        // The index class name becomes catalogName and is also passed to the stats class.
        final String appDatabaseSpecSave = classNameOf(services.getIndexAccess().createClass(state.srcDirectory));

        taskRef.schemaNames.catalogName = appDatabaseSpecSave;

        notification.notifyProgress(String.format(
            STRINGS[0],
            appDatabaseSpecSave
        ));

        // The stats class receives both sorted name lists, the type names, the index class name
        // and the backup class or null.
        final String MACRO = classNameOf(services.getStatsAccess().createClass(
            viewClassNames,
            dataScheme,
            taskRef.typeNames.tableName,
            daoClassNames,
            taskRef.typeNames.qualifiedName,
            appDatabaseSpecSave,
            state.srcDirectory,
            testModuleDirectory
        ));

        taskRef.schemaNames.schemaName = MACRO;

        notification.notifyProgress(String.format(
            STRINGS[1],
            MACRO
        ));
    }


    @NotNull
    private RoomServiceProvider createSchemaFactory(@NotNull Project projectRef,
                                                             @NotNull MigrationWizardState stateRef) {

        // Used only when Kotlin is supported.
        final RoomServices services = new RoomServices(projectRef, stateRef);

        return services;
    }




    /**
     * Returns the simple class name. requireNonNull throws NullPointerException when the PsiClass
     * has no name.
     */
    @NotNull
    private static String classNameOf(@NotNull PsiClass testModuleDirectory) {
        final String testModulePath = Objects.requireNonNull(testModuleDirectory.getName());

        return testModulePath;
    }
}
