// Stand-in for the IDE's FileSaverDescriptor: title, description and file extensions of a save dialog.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.NotNull;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.util.ArrayList;
import java.util.List;

public class FileSaverDescriptor extends FileChooserDescriptor {
    private final String myDescription;
    private final List<String> myExtensions = new ArrayList<>();

    public FileSaverDescriptor(@NotNull String title, @NotNull String description, String... extensions) {
        super(true, false, false, false, false, false);
        setTitle(title);
        myDescription = description;
        for (String extension : extensions) {
            // a blank extension stands for none
            if (extension != null && !extension.isEmpty()) {
                myExtensions.add(extension);
            }
        }
    }

    @NotNull
    List<String> getExtensions() {
        return myExtensions;
    }

    @Override
    JFileChooser createChooser() {
        final JFileChooser chooser = super.createChooser();
        if (!myExtensions.isEmpty()) {
            chooser.setFileFilter(new FileNameExtensionFilter(myDescription, myExtensions.toArray(new String[0])));
        }
        return chooser;
    }
}
