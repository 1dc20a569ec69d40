// Stand-in for the IDE's StdFileTypes: the standard file types this plug-in names.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.JavaFileType;

public class StdFileTypes {
    public static LanguageFileType JAVA = JavaFileType.INSTANCE;

    private StdFileTypes() {
    }
}
