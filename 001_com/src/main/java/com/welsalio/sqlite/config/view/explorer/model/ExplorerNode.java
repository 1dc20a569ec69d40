/*
 * Abstract base for the nodes of a SQLite database explorer, exposed to the IDE as fake PSI
 * elements so they can be named, shown with an icon, navigated to and given contributed
 * references. Subclasses supply the name, icon, data source and sync; the project comes from the
 * data source, and the containing file and navigation go to the DatabaseExplorer of that project.
 * Non-null contracts are checked through failWithMessage, which throws IllegalArgumentException
 * for a null setName argument and IllegalStateException for any other null.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.lang.Language;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.ContributedReferenceHost;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.meta.PsiMetaOwner;
import com.intellij.psi.meta.PsiPresentableMetaData;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each node is its own PsiMetaOwner and PsiMetaData: getMetaData and getDeclaration both return
 * this, so the node describes itself without a separate metadata object.
 */
public abstract class ExplorerNode extends FakePsiElement implements PsiNamedElement, NavigationItem, PsiMetaOwner, PsiMetaData, PsiPresentableMetaData, ContributedReferenceHost {
    public static boolean enabled;
    public static boolean toggleState;
    public static boolean flag;
    public static boolean stateFlag;
    public static boolean flowFlag;
    public static boolean bypassChecks;
    public static boolean controlFlag;

    public abstract void sync();

    @NotNull
    public PsiElement getDeclaration() {
        if (this == null) {
            failWithMessage(0);
        }
        return this;
    }

    @Override
    @NotNull
    public String getText() {
        // The text of a node is its name, so anything that reads text sees the same value as
        // getName.
        String s = getName();
        if (s == null) {
            failWithMessage(1);
        }
        return s;
    }

    @NotNull
    public String getName(PsiElement context) {
        // The context argument is ignored; the name is the same wherever the node is seen from.
        String s = getName();
        if (s == null) {
            failWithMessage(2);
        }
        return s;
    }

    @NotNull
    public abstract String getName();

    /**
     * Nothing to set up, because the metadata is the node itself rather than data read from an
     * element.
     */
    public void init(PsiElement element) {
    }

    @NotNull
    public Object[] getDependences() {
        // Always the shared empty array, so no metadata dependencies are declared.
        Object[] dependences = ArrayUtil.EMPTY_OBJECT_ARRAY;
        if (dependences == null) {
            failWithMessage(3);
        }
        return dependences;
    }

    @NotNull
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        if (name == null) {
            failWithMessage(4);
        }
        if (this == null) {
            failWithMessage(5);
        }
        return this;
    }

    @Override
    @NotNull
    public Icon getIcon(boolean flags) {
        // The flags are ignored and every request goes to the subclass's getIcon.
        Icon icon = getIcon();
        if (icon == null) {
            failWithMessage(6);
        }
        return icon;
    }

    @NotNull
    public abstract Icon getIcon();

    @Nullable
    public PsiMetaData getMetaData() {
        return this;
    }

    public PsiManager getManager() {
        // Looked up again on each call from the project, so it follows getProject and, through it,
        // the data source.
        return PsiManager.getInstance(getProject());
    }

    @Override
    @NotNull
    public Project getProject() {
        // The project is read from the data source, so getDataSource must already return a usable
        // value before this or any method built on it, such as getManager or navigate, is called.
        Project result = getDataSource().getProject();
        if (result == null) {
            failWithMessage(7);
        }
        return result;
    }

    @Override
    @NotNull
    public PsiReference[] getReferences() {
        // As a ContributedReferenceHost the node has no references of its own; all of them come
        // from the providers registered for it.
        PsiReference[] result = ReferenceProvidersRegistry.getReferencesFromProviders(this);
        if (result == null) {
            failWithMessage(8);
        }
        return result;
    }

    @NotNull
    public Language getLanguage() {
        // The language is always the SQLite singleton, whatever the node's subtype.
        SqliteLanguage result = SqliteLanguage.getInstance();
        if (result == null) {
            failWithMessage(9);
        }
        return result;
    }

    @Override
    public PsiFile getContainingFile() {
        // Every node of a project shares the explorer's one PsiFile; unlike the other getters this
        // result carries no non-null check.
        return DatabaseExplorer.getInstance(getDataSource().getProject()).getPsiFile();
    }

    @Override
    public boolean isValid() {
        // Reports valid in every case, whatever state the data source is in.
        return true;
    }

    @Override
    public boolean canNavigate() {
        return true;
    }

    @Override
    public void navigate(boolean requestFocus) {
        // The explorer of the node's project handles the navigation and the focus request.
        DatabaseExplorer.getInstance(getProject()).navigateTo(this, requestFocus);
    }

    @NotNull
    public abstract DataSource getDataSource();

    /**
     * Fifteen strings filled once by the static block and read only by index in failWithMessage.
     */
    private static final String[] messages;

    static {
        // The loop fills one slot per pass, with j choosing the next slot: the first pass has j =
        // -1 and hits default, writing slot 0 and moving to slot 1 with j = 0; case k writes slot
        // k + 1; case 13 writes slot 14 and leaves the loop, so slots 0 to 14 are set in order.
        String[] messages0 = new String[15];

        String[] target = messages0;
        int i = 0;
        String encoded = "";
        int j = -1;
        while (true) {
            char[] chars = encoded.toCharArray();

            // XOR each character with a five-step key
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                // The key repeats every five characters, so for example characters 0 and 5 both
                // use mask 5 and characters 1 and 6 both use mask 91.
                chars[k] = (char) (chars[k] ^ mask);
            }
            String decoded = new String(chars).intern();
            switch(j) {
                case 0:
                    target[i] = decoded;
                    target = messages0;
                    i = 2;
                    encoded = "";
                    j = 1;
                    continue;
                case 1:
                    target[i] = decoded;
                    target = messages0;
                    i = 3;
                    encoded = "";
                    j = 2;
                    continue;
                case 2:
                    target[i] = decoded;
                    target = messages0;
                    i = 4;
                    encoded = "";
                    j = 3;
                    continue;
                case 3:
                    target[i] = decoded;
                    target = messages0;
                    i = 5;
                    encoded = "";
                    j = 4;
                    continue;
                case 4:
                    target[i] = decoded;
                    target = messages0;
                    i = 6;
                    encoded = "";
                    j = 5;
                    continue;
                case 5:
                    target[i] = decoded;
                    target = messages0;
                    i = 7;
                    encoded = "";
                    j = 6;
                    continue;
                case 6:
                    target[i] = decoded;
                    target = messages0;
                    i = 8;
                    encoded = "";
                    j = 7;
                    continue;
                case 7:
                    target[i] = decoded;
                    target = messages0;
                    i = 9;
                    encoded = "";
                    j = 8;
                    continue;
                case 8:
                    target[i] = decoded;
                    target = messages0;
                    i = 10;
                    encoded = "";
                    j = 9;
                    continue;
                case 9:
                    target[i] = decoded;
                    target = messages0;
                    i = 11;
                    encoded = "";
                    j = 10;
                    continue;
                case 10:
                    target[i] = decoded;
                    target = messages0;
                    i = 12;
                    encoded = "";
                    j = 11;
                    continue;
                case 11:
                    target[i] = decoded;
                    target = messages0;
                    i = 13;
                    encoded = "";
                    j = 12;
                    continue;
                case 12:
                    target[i] = decoded;
                    target = messages0;
                    i = 14;
                    encoded = "";
                    j = 13;
                    continue;
                case 13:
                    target[i] = decoded;
                    break;
                default:
                    target[i] = decoded;
                    target = messages0;
                    i = 1;
                    encoded = "";
                    j = 0;
                    continue;
            }
            break;
        }
        messages = messages0;
    }

    /**
     * Never returns: it picks a format template and arguments by the code e and then throws. The
     * sizes and slots traced below hold while ExpandableNode.guard is false.
     */
    private static void failWithMessage(int e) {
        boolean bMayThrow = ExpandableNode.guard;
        String message;
        switch(e) {
            case 4:
                message = messages[0];
                break;
            default:
                message = messages[7];
                break;
        }

        // With the guard false the array gets 3 slots for code 4 and 2 for the others, which
        // matches the slots the switches below fill.
        int argumentsLength = e;
        if (!bMayThrow) {
            switch(e) {
                case 4:
                    argumentsLength = 3;
                    break;
                default:
                    argumentsLength = 2;
                    break;
            }
        }

        Object[] arguments = new Object[argumentsLength];

        if (!bMayThrow) {
            switch(e) {
                case 4:
                    // Slot 0 uses a different entry for code 4 than for the null-result codes.
                    arguments[0] = messages[13];
                    break;
                default:
                    arguments[0] = messages[1];
                    break;
            }
        }

        // each case falls through to the next one when the guard flag is set
        switch(e) {
            default:
                arguments[1] = messages[3];
                if (!bMayThrow) {
                    break;
                }
            case 1:
                arguments[1] = messages[12];
                if (!bMayThrow) {
                    break;
                }
            case 2:
                arguments[1] = messages[14];
                if (!bMayThrow) {
                    break;
                }
            case 3:
                arguments[1] = messages[10];
                if (!bMayThrow) {
                    break;
                }
            case 4:
                arguments[1] = messages[4];
                if (!bMayThrow) {
                    break;
                }
            case 5:
                arguments[1] = messages[11];
                if (!bMayThrow) {
                    break;
                }
            case 6:
                arguments[1] = messages[6];
                if (!bMayThrow) {
                    break;
                }
            case 7:
                arguments[1] = messages[9];
                if (!bMayThrow) {
                    break;
                }
            case 8:
                arguments[1] = messages[5];
                if (!bMayThrow) {
                    break;
                }
            case 9:
                arguments[1] = messages[8];
                break;
        }

        // A third argument is added only for code 4 while the guard is false, which is why only
        // that code gets a 3-slot array.
        switch(e) {
            case 4:
                arguments[2] = messages[2];
                break;
            default:
                if (bMayThrow) {
                    arguments[2] = messages[2];
                }
                break;
        }

        // Trace for code 7 with the guard false: the template is messages[7], the arguments are
        // messages[1] and messages[9], and an IllegalStateException is thrown.
        String msg = String.format(message, arguments);
        RuntimeException illegalException;
        // Code 4 comes only from a null setName argument and so is reported as a bad argument;
        // every other code reports a null result or null receiver as a bad state.
        switch(e) {
            case 4:
                illegalException = new IllegalArgumentException(msg);
                break;
            default:
                illegalException = new IllegalStateException(msg);
                break;
        }

        throw illegalException;
    }
}
