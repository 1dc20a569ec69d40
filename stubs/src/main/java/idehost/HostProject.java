// Stand-in for the IDE's project: the core's mock project over a folder, with the folder's name, path and hash.
package idehost;

import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;

import java.io.File;

import org.picocontainer.PicoContainer;

public class HostProject extends MockProject {
    private final File folder;
    private boolean open;

    HostProject(PicoContainer parent, Disposable parentDisposable, File folder) {
        super(parent, parentDisposable);
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isInitialized() {
        return open;
    }

    @Override
    public String getName() {
        return folder.getName();
    }

    @Override
    public String getBasePath() {
        return folder.getPath();
    }

    @Override
    public String getPresentableUrl() {
        return folder.getPath();
    }

    @Override
    public String getLocationHash() {
        return getName() + Integer.toHexString(folder.getAbsolutePath().hashCode());
    }
}
