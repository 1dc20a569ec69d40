// Stand-in for the IDE's FileChooserDescriptor: what a file chooser lets the user pick, and its title.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.Nullable;

import javax.swing.JFileChooser;

public class FileChooserDescriptor {
    private final boolean myChooseFiles;
    private final boolean myChooseFolders;
    private final boolean myChooseMultiple;
    private String myTitle;

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars,
                                 boolean chooseJarsAsFiles, boolean chooseJarContents, boolean chooseMultiple) {
        myChooseFiles = chooseFiles || chooseJars || chooseJarsAsFiles;
        myChooseFolders = chooseFolders;
        myChooseMultiple = chooseMultiple;
    }

    public void setTitle(@Nullable String title) {
        myTitle = title;
    }

    public void setShowFileSystemRoots(boolean showFileSystemRoots) {
        // a Swing file chooser always offers the file system roots
    }

    /** A Swing file chooser set up as this descriptor says. */
    JFileChooser createChooser() {
        final JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(myTitle);
        chooser.setFileSelectionMode(myChooseFiles && myChooseFolders ? JFileChooser.FILES_AND_DIRECTORIES
                : myChooseFolders ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(myChooseMultiple);
        return chooser;
    }
}
