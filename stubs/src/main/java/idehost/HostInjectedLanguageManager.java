// Stand-in for the IDE's injected-language manager of a project: no language is injected into another here, so no
// element has an injection host, no file is an injected fragment and a committed document starts no injectors.
package idehost;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HostInjectedLanguageManager extends InjectedLanguageManager {
    private final List<MultiHostInjector> injectors = new ArrayList<>();

    @Nullable
    @Override
    public PsiLanguageInjectionHost getInjectionHost(@NotNull PsiElement element) {
        return null;
    }

    @NotNull
    @Override
    public TextRange injectedToHost(@NotNull PsiElement injectedContext, @NotNull TextRange injectedTextRange) {
        return injectedTextRange;
    }

    @Override
    public int injectedToHost(@NotNull PsiElement injectedContext, int injectedOffset) {
        return injectedOffset;
    }

    @Override
    public void registerMultiHostInjector(@NotNull MultiHostInjector injector) {
        // Injectors are only kept so that they can be unregistered; nothing here ever asks them
        // for injections, as the IDE's manager does.
        injectors.add(injector);
    }

    @Override
    public boolean unregisterMultiHostInjector(@NotNull MultiHostInjector injector) {
        return injectors.remove(injector);
    }

    @Override
    public String getUnescapedText(@NotNull PsiElement injectedNode) {
        return injectedNode.getText();
    }

    @NotNull
    @Override
    public List<TextRange> intersectWithAllEditableFragments(@NotNull PsiFile injectedPsi, @NotNull TextRange rangeToEdit) {
        return Collections.singletonList(rangeToEdit);
    }

    @Override
    public boolean isInjectedFragment(PsiFile file) {
        return false;
    }

    @Nullable
    @Override
    public PsiElement findInjectedElementAt(@NotNull PsiFile hostFile, int hostDocumentOffset) {
        return null;
    }

    @Nullable
    @Override
    public List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(@NotNull PsiElement host) {
        return null;
    }

    @Override
    public void dropFileCaches(@NotNull PsiFile file) {
    }

    @Override
    public PsiFile getTopLevelFile(@NotNull PsiElement element) {
        return element.getContainingFile();
    }

    @NotNull
    @Override
    public List<DocumentWindow> getCachedInjectedDocuments(@NotNull PsiFile hostPsiFile) {
        return Collections.emptyList();
    }

    @Override
    public void startRunInjectors(@NotNull Document hostDocument, boolean synchronously) {
    }

    /**
     * The visitor is never called, where the IDE's manager visits each file injected into the
     * host.
     */
    @Override
    public void enumerate(@NotNull PsiElement host, @NotNull PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
    }

    @Override
    public void enumerateEx(@NotNull PsiElement host, @NotNull PsiFile containingFile, boolean probeUp,
                            @NotNull PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
    }

    @NotNull
    @Override
    public List<TextRange> getNonEditableFragments(@NotNull DocumentWindow window) {
        return Collections.emptyList();
    }
}
