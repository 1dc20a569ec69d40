// Stand-in for the IDE's CommonDataKeys: the data keys this plug-in reads.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class CommonDataKeys {
    public static final DataKey<Project> PROJECT = DataKey.create("project");
}
