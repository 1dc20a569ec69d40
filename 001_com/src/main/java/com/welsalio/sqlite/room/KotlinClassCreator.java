/*
 * Creates Kotlin source files for Room code from IDE file templates and then edits their syntax
 * trees in place. Each create method builds a file in the given directory, replacing any file of
 * the same name, and returns the file's first light class. That light class is the handle the edit
 * methods take; they reach the underlying Kotlin class (or, for imports, its Kotlin file) before
 * changing it. Files must be created first, and the methods that add functions or a companion
 * object expect the class to still have a body.
 */
package com.welsalio.sqlite.room;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.elements.FakeFileForLightClass;
import org.jetbrains.kotlin.lexer.KtModifierKeywordToken;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtClassBody;
import org.jetbrains.kotlin.psi.KtClassOrObject;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtFunction;
import org.jetbrains.kotlin.psi.KtImportDirective;
import org.jetbrains.kotlin.psi.KtImportList;
import org.jetbrains.kotlin.psi.KtModifierList;
import org.jetbrains.kotlin.psi.KtModifierListOwner;
import org.jetbrains.kotlin.psi.KtNamedFunction;
import org.jetbrains.kotlin.psi.KtObjectDeclaration;
import org.jetbrains.kotlin.psi.KtParameter;
import org.jetbrains.kotlin.psi.KtPrimaryConstructor;
import org.jetbrains.kotlin.psi.KtPsiFactory;
import org.jetbrains.kotlin.psi.KtSuperTypeCallEntry;
import org.jetbrains.kotlin.resolve.ImportPath;

/**
 * Kotlin specialization of the shared writer: the base class supplies name sanitizing and
 * unique-name generation, and this class supplies the Kotlin syntax-tree edits.
 */
class KotlinClassCreator extends RoomCodeWriter<KtLightClass> {
    @NotNull
    private final KtPsiFactory psiFactory;
    @NotNull
    private final FileTemplateManager templateManager;
    /**
     * Text constants decoded once at class load; methods read them by fixed index, so moving an
     * entry in the encoded array changes the text every user of that index gets.
     */
    private static final String[] STRINGS;

    // Encoded string table; each character is decoded by XOR with a repeating five-value key.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The key is chosen by position within each string and restarts at zero per
                // string; for example, the character at index 7 uses 7 % 5 = 2, the third mask.
                switch (j % 5) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Interning lets equal decoded entries share one String instance.
            STRINGS[i] = new String(chars).intern();
        }
    }

    @NotNull
    static KotlinClassCreator create(@NotNull Project project) {
        // One code style manager is shared by the base writer and the name converter.
        JavaCodeStyleManager codeStyleManager = JavaCodeStyleManager.getInstance(project);
        NameConverter nameConverter = new NameConverter(codeStyleManager, new DefaultNameChecker());
        KotlinClassCreator kotlinClassCreator = new KotlinClassCreator(
                new KtPsiFactory(project),
                FileTemplateManager.getInstance(project),
                codeStyleManager,
                nameConverter);
        return kotlinClassCreator;
    }

    private KotlinClassCreator(@NotNull KtPsiFactory psiFactory, @NotNull FileTemplateManager templateManager, @NotNull JavaCodeStyleManager codeStyleManager, @NotNull NameConverter nameConverter) {
        super(codeStyleManager, nameConverter);
        this.psiFactory = psiFactory;
        this.templateManager = templateManager;
    }

    @NotNull
    KtLightClass createObject(@NotNull String name, @NotNull PsiDirectory dir) {
        // Parses an object declaration and keeps its first leaf token, which later replaces the
        // class keyword of a normal class.
        PsiElement templateObj = psiFactory.createObject(STRINGS[3]).findElementAt(0);
        assert templateObj != null;
        KtLightClass lightClass = createClass(name, dir);
        // The class is made with the plain template first and then turned into an object by
        // swapping this keyword; the asserts only guard this when assertions are enabled.
        PsiElement classOrInterfaceKeyword = toKtClass(lightClass).getClassOrInterfaceKeyword();
        assert classOrInterfaceKeyword != null;
        classOrInterfaceKeyword.replace(templateObj);
        return lightClass;
    }

    @NotNull
    KtLightClass createClass(@NotNull String name, @NotNull PsiDirectory dir) {
        // Null kind and null supertype give the plain template output with no modifier and no
        // supertype added.
        KtLightClass createdClass = createWithKind(name, dir, null, null);
        return createdClass;
    }

    @NotNull
    KtLightClass createSubclass(@NotNull String name, @NotNull String superClass, @NotNull PsiDirectory dir) {
        // Same template as a plain class, plus a modifier from the table and a supertype call
        // entry built from superClass.
        KtLightClass createdClass = createWithKind(name, dir, STRINGS[65], superClass);
        return createdClass;
    }

    @NotNull
    KtLightClass createInterface(@NotNull String name, @NotNull PsiDirectory dir) {
        KtLightClass createdClass = createWithKind(name, dir, STRINGS[67], null);
        return createdClass;
    }

    @NotNull
    private KtLightClass createWithKind(@NotNull String name, @NotNull PsiDirectory dir, @Nullable String kind, @Nullable String superClass) {
        KtLightClass createdClass = createFromTemplate(name, STRINGS[4], dir, kind, superClass);
        return createdClass;
    }

    @NotNull
    KtLightClass createDataClass(@NotNull String name, @NotNull PsiDirectory dir) {
        // Uses its own template and never adds a modifier or supertype.
        KtLightClass createdClass = createFromTemplate(name, STRINGS[2], dir, null, null);
        return createdClass;
    }

    @NotNull
    private KtLightClass createFromTemplate(@NotNull String name, @NotNull String templateName, @NotNull PsiDirectory dir, @Nullable String kind, @Nullable String superClass) {
        // The sanitized name is used both to look up an existing file and to name the new one.
        name = sanitizeName(name);
        // A file with this name plus the table suffix is deleted before creation so the template
        // can write a fresh file; its previous content is lost.
        PsiFile existingFile = dir.findFile(name + "" + STRINGS[1]);
        if (existingFile != null) {
            existingFile.delete();
        }

        FileTemplate template = templateManager.getInternalTemplate(templateName);
        // Line endings are normalized and written back into the template object before the file is
        // generated from it.
        template.setText(TextUtils.normalizeLineEnds(template.getText()));
        // The cast assumes the template yields a Kotlin file; any other file type fails with a
        // ClassCastException.
        KtFile file = (KtFile) CreateFileFromTemplateAction.createFileFromTemplate(name, template, dir, null, false);
        assert file != null;
        PsiClass[] psiClasses = file.getClasses();
        // A template that produces no class is reported with a message built from the file and
        // template names.
        if (psiClasses.length < 1) {
            throw new IncorrectOperationException(buildTemplateName(name, templateName));
        }
        // Only the first class of the file is used; any further classes are left untouched.
        KtLightClass psiClass = (KtLightClass) psiClasses[0];
        KtClass ktClass = toKtClass(psiClass);
        if (kind != null) {
            // The kind string is turned into a modifier keyword token, so it must name a valid
            // Kotlin modifier.
            ktClass.addModifier(KtModifierKeywordToken.keywordModifier(kind));
        }
        if (superClass != null) {
            ktClass.addSuperTypeListEntry(psiFactory.createSuperTypeCallEntry(superClass + STRINGS[0]));
        }
        return psiClass;
    }

    @NotNull
    private String buildTemplateName(@NotNull String name, @NotNull String templateName) {
        String describedName = templateName + STRINGS[68] + name + "";
        String qualifiedName = STRINGS[71] + describedName + STRINGS[70] + templateName + STRINGS[69];
        return qualifiedName;
    }

    @Override
    void addImport(@NotNull KtLightClass psiClass, @NotNull String classQualifiedName) {
        // The import path is the qualified name plus a table suffix, added to the Kotlin file
        // behind the light class rather than to the light class itself.
        KtImportDirective importDirective = psiFactory.createImportDirective(ImportPath.fromString(classQualifiedName + STRINGS[66]));
        KtImportList importList = getKtFile(psiClass).getImportList();
        assert importList != null;
        importList.add(importDirective);
    }

    /**
     * After adding the annotation, a newline is placed right after its entry so later modifiers or
     * the class keyword start on the next line; with no modifier list the annotation stays without
     * that newline.
     */
    void addAnnotationOnNewLine(@NotNull KtLightClass psiClass, @NotNull String annotation) {
        KtClass ktClass = toKtClass(psiClass);
        KtAnnotationEntry annotationEntry = ktClass.addAnnotationEntry(psiFactory.createAnnotationEntry(annotation));
        KtModifierList modifierList = ktClass.getModifierList();
        if (modifierList == null) {
            return;
        }
        PsiElement newByLine = psiFactory.createNewLine();
        modifierList.addAfter(newByLine, annotationEntry);
    }

    void addAnnotation(@NotNull KtModifierListOwner ktElement, @NotNull String text) {
        ktElement.addAnnotationEntry(psiFactory.createAnnotationEntry(text));
    }

    @NotNull
    private static KtFile getKtFile(@NotNull PsiElement element) {
        // Light classes from the create methods sit in a fake file whose navigation element is the
        // real Kotlin file; any other containing file fails this cast.
        FakeFileForLightClass fakeFileForLightClass = (FakeFileForLightClass) element.getContainingFile();
        KtFile ktFile = fakeFileForLightClass.getNavigationElement();
        return ktFile;
    }

    @NotNull
    KtParameter createParameter(@NotNull String paramName, @NotNull String type, @NotNull Collection<String> reservedNames) {
        // The name is first made unique against reservedNames, then formatted with the name before
        // the type.
        paramName = generateUniqueName(paramName, reservedNames);
        String text = String.format(STRINGS[62], paramName, type);
        KtParameter parameter = psiFactory.createParameter(text);
        return parameter;
    }

    void setPrimaryConstructor(@NotNull KtLightClass psiClass, @NotNull List<KtParameter> parameters) {
        StringBuilder text = new StringBuilder();
        // Builds throwaway class text with each parameter on its own line and a comma after every
        // parameter but the last; for two parameters a and b the text gets "\na," and then "\nb".
        text.append(STRINGS[61]);
        for (int i = 0, size = parameters.size(); i < size; i++) {
            KtParameter parameter = parameters.get(i);
            text.append('\n').append(parameter.getText());
            if (i < (size - 1)) {
                text.append(',');
            }
        }
        text.append("");

        // Only the parsed primary constructor is kept and inserted right after the class name; the
        // assert fails if the built text held no constructor.
        KtPrimaryConstructor fooConstructor = psiFactory.createClass(text.toString()).getPrimaryConstructor();
        assert fooConstructor != null;
        KtClass ktClass = toKtClass(psiClass);
        ktClass.addAfter(fooConstructor, ktClass.getNameIdentifier());
    }

    void addSuperType(@NotNull KtLightClass psiClass, @NotNull String superType) {
        KtSuperTypeCallEntry superTypeCall = psiFactory.createSuperTypeCallEntry(superType);
        KtClass ktClass = toKtClass(psiClass);
        ktClass.addSuperTypeListEntry(superTypeCall);
    }

    void clearBody(@NotNull KtLightClass psiClass) {
        KtClassBody body = toKtClass(psiClass).getBody();
        if (body != null) {
            // The whole body, braces included, is replaced by a newline, so the class has no body
            // afterward and addFunctions or addCompanionObject would then fail their body
            // assertion.
            body.replace(psiFactory.createNewLine());
        }
    }

    @NotNull
    KtFunction createFunction(@NotNull String text) {
        KtNamedFunction function = psiFactory.createFunction(text);
        return function;
    }

    void addFunctions(@NotNull KtLightClass psiClass, @NotNull KtFunction... functions) {
        KtClassBody body = toKtClass(psiClass).getBody();
        assert body != null;
        // Inserting before the closing brace keeps the functions at the end of the body in the
        // order given.
        PsiElement anchor = body.getRBrace();
        for (int i = 0, size = functions.length; i < size; i++) {
            PsiElement function = functions[i];
            // Two newlines go before every function except the first, and one follows each; for
            // two functions the order is f1, newline, double newline, f2, newline.
            if (i > 0) {
                PsiElement newByTwoLines = psiFactory.createNewLine(2);
                body.addBefore(newByTwoLines, anchor);
            }
            body.addBefore(function, anchor);
            PsiElement newByLine = psiFactory.createNewLine();
            body.addBefore(newByLine, anchor);
        }
    }

    void addCompanionObject(@NotNull KtLightClass psiClass, @NotNull String text) {
        // The text is wrapped in a table prefix and suffix and parsed as a class; get(0) throws if
        // that parse yields no companion object.
        KtObjectDeclaration companionObject = psiFactory
                .createClass(STRINGS[64] + text + STRINGS[63])
                .getCompanionObjects()
                .get(0);

        KtClassBody body = toKtClass(psiClass).getBody();
        assert body != null;
        PsiElement anchor = body.getRBrace();
        // The companion object is appended before the closing brace, followed by a newline, after
        // any members already there.
        body.addBefore(companionObject, anchor);
        PsiElement byLine = psiFactory.createNewLine();
        body.addBefore(byLine, anchor);
    }

    @NotNull
    private KtClass toKtClass(@NotNull KtLightClass psiClass) {
        KtClassOrObject origin = psiClass.getKotlinOrigin();
        // An object declaration origin fails here: through the assert when assertions are on,
        // otherwise through the cast.
        assert origin instanceof KtClass;
        KtClass ktClass = (KtClass) origin;
        return ktClass;
    }
}
