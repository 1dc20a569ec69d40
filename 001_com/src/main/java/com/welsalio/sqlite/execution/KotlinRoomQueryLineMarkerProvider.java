/*
 * Pulls the SQL text out of a Kotlin annotation on a named function, overriding the base class's
 * extractQueryText hook. The checks run cheapest first: element kind, placement on a function, the
 * annotation's written type name, then the file's imports; only then are the arguments scanned.
 * Both comparison strings are computed once, when the class loads, by the static decode routine.
 */
package com.welsalio.sqlite.execution;

import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.name.FqName;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.psi.KtDeclarationModifierList;
import org.jetbrains.kotlin.psi.KtExpression;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtImportDirective;
import org.jetbrains.kotlin.psi.KtNamedFunction;
import org.jetbrains.kotlin.psi.KtStringTemplateExpression;
import org.jetbrains.kotlin.psi.KtTypeReference;
import org.jetbrains.kotlin.psi.ValueArgument;

public class KotlinRoomQueryLineMarkerProvider extends AbstractRoomQueryLineMarkerProvider {
    @Override
    @Nullable
    String extractQueryText(@NotNull PsiElement element) {
        // Any PSI element other than an annotation entry yields null, so arbitrary elements can be
        // passed in.
        if (!(element instanceof KtAnnotationEntry)) return null;

        KtAnnotationEntry annotation = (KtAnnotationEntry) element;
        if (!isRoomQueryAnnotation(annotation)) return null;

        return getQueryArgument(annotation);
    }

    private boolean isRoomQueryAnnotation(@NotNull KtAnnotationEntry annotation) {
        if (!isFunctionAnnotation(annotation)) return false;

        KtTypeReference typeReference = annotation.getTypeReference();
        // getText returns the reference exactly as written in source, so a qualified or
        // differently spelled reference to the same annotation does not match.
        if (typeReference == null || !decodedStrings[1].equals(typeReference.getText())) return false;

        return importsRoomPackage(annotation.getContainingKtFile());
    }

    private boolean isFunctionAnnotation(@NotNull KtAnnotationEntry annotation) {
        // The parent is the modifier list, and its parent must be a function declaration;
        // annotations on classes, properties or parameters are rejected.
        PsiElement parent = annotation.getParent();
        return parent instanceof KtDeclarationModifierList
                && parent.getParent() instanceof KtNamedFunction;
    }

    private boolean importsRoomPackage(@NotNull KtFile file) {
        // Any single import whose qualified name has the stored prefix is enough; a file with no
        // imports returns false.
        for (KtImportDirective importDirective : file.getImportDirectives()) {
            FqName importedFqName = importDirective.getImportedFqName();
            if (importedFqName != null && importedFqName.asString().startsWith(decodedStrings[0])) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private String getQueryArgument(@NotNull KtAnnotationEntry annotation) {
        // Only the first argument whose expression is a string template is used, named or
        // positional; any later ones are ignored, and null comes back when there is none.
        for (ValueArgument valueArgument : annotation.getValueArguments()) {
            KtExpression argumentExpression = valueArgument.getArgumentExpression();
            if (argumentExpression instanceof KtStringTemplateExpression) {
                LiteralTextEscaper<? extends PsiLanguageInjectionHost> escaper =
                        ((KtStringTemplateExpression) argumentExpression).createLiteralTextEscaper();
                StringBuilder query = new StringBuilder();
                // Decoding only the relevant range leaves the surrounding quotes out of the
                // result.
                escaper.decode(escaper.getRelevantTextRange(), query);
                return query.toString();
            }
        }
        return null;
    }

    /**
     * Index 0 is the import prefix and index 1 the annotation type text.
     */
    private static final String[] decodedStrings = new String[]{decode(""), decode("")};

    // Each stored string is masked by XOR with a repeating five-value key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with position, so character 6 uses 6 % 5 = 1, key 13; XOR with the
            // same key restores the value, so this routine both masks and unmasks.
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance for equal text.
        return new String(chars).intern();
    }
}
