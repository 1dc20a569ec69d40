/*
 * Generates and edits Java classes through the IDE's PSI. It creates classes from file templates
 * in a directory, then adds fields, accessors, annotations and on-demand imports, and can optimize
 * imports and reformat the result. Instances come only from create, which takes the element
 * factory, directory service and Java code style manager from a project. The template names,
 * annotation texts and import names used here come from a static string table and two static
 * option maps, which the static initializer fills once when the class loads. The class-creating
 * methods all end in createClassFromTemplate, and generated accessors go into the class through
 * insertAndShorten.
 */
package com.welsalio.sqlite.room;

import com.google.common.collect.ImmutableMap;
import com.intellij.codeInsight.generation.GenerateMembersUtil;
import com.intellij.codeInsight.generation.GetterSetterPrototypeProvider;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.impl.JavaPsiFacadeEx;
import com.intellij.psi.util.TypeConversionUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Session extends RoomCodeWriter<PsiClass> {
    /**
     * Template properties for plain entity and DAO classes. The map is immutable, so callers that
     * need an extra property work on a copy.
     */
    @NotNull
    private static final Map<String, String> defaultOptions;
    /**
     * Same role as defaultOptions, but for the alternate entity variant.
     */
    @NotNull
    private static final Map<String, String> alternateOptions;
    @NotNull
    private final JavaDirectoryService directoryService;
    @NotNull
    private final PsiElementFactory elementFactory;


    /**
     * The constructor is private, so this is the only way to build a Session. Each service is
     * looked up from the given project once and kept for the instance's lifetime.
     */
    @NotNull
    static Session create(@NotNull Project project) {
        final JavaPsiFacadeEx facade = JavaPsiFacadeEx.getInstanceEx(project);
        final JavaCodeStyleManager codeStyleManager = JavaCodeStyleManager.getInstance(project);

        final NameConverter nameProvider = new NameConverter(codeStyleManager, new NameSanitizer());

        return new Session(JavaDirectoryService.getInstance(), facade.getElementFactory(),
                codeStyleManager, nameProvider);
    }


    private Session(@NotNull JavaDirectoryService directoryService,
                    @NotNull PsiElementFactory elementFactory,
                    @NotNull JavaCodeStyleManager codeStyleManager,
                    @NotNull NameConverter nameProvider) {

        // The code style manager and name converter are handed to the superclass; codeStyleManager
        // is later read from there by insertAndShorten and optimizeImports.
        super(codeStyleManager, nameProvider);

        this.directoryService = directoryService;
        this.elementFactory = elementFactory;
    }


    @NotNull
    PsiClass createEntityClass(@NotNull final String name, @NotNull final PsiDirectory directory) {
        return createClassWithOptions(name, directory, defaultOptions);
    }

    @NotNull
    PsiClass createNamedEntityClass(@NotNull String name,
                                    @NotNull String template,
                                    @NotNull PsiDirectory directory) {
        // The string passed as template becomes a value in the options map under a key from the
        // table. The template actually used is still strings[0].
        return createClassWithOptions(name, directory, copyOptionsWith(template, defaultOptions));
    }

    @NotNull
    PsiClass createAlternateEntityClass(@NotNull String name,
                                        @NotNull String template,
                                        @NotNull PsiDirectory directory) {
        return createClassWithOptions(name, directory, copyOptionsWith(template, alternateOptions));
    }

    @NotNull
    private static Map<String, String> copyOptionsWith(@NotNull String name, Map<String, String> options) {
        final Map<String, String> copy = new HashMap<>(options);
        copy.put(strings[53], name);

        return copy;
    }

    @NotNull
    private PsiClass createClassWithOptions(@NotNull String name,
                                            @NotNull PsiDirectory directory,
                                            @NotNull Map<String, String> options) {
        return createClassFromTemplate(name, strings[0], directory, options);
    }

    @NotNull
    PsiClass createDaoClass(@NotNull String name,
                            @NotNull PsiDirectory directory) {
        return createClassFromTemplate(name, strings[49], directory, defaultOptions);
    }


    @NotNull
    private PsiClass createClassFromTemplate(@NotNull String name,
                                             @NotNull String template,
                                             @NotNull PsiDirectory directory,
                                             @NotNull Map<String, String> options) {
        // The sanitized name is used both for the lookup of an old file and for the new class.
        final String className = sanitizeName(name);


        final PsiFile file = directory.findFile(className + "" + StdFileTypes.JAVA.getDefaultExtension());
        // A file found under the name built from the class name and the Java extension is deleted
        // before creation, so a rerun replaces earlier output.
        if (file != null) {
            file.delete();
        }


        return directoryService.createClass(directory, className,
                template, false, options);
    }


    void generateAccessors(@NotNull PsiField f, @NotNull PsiClass c, boolean useIs) {

        // The check uses the field type's canonical text. A primitive field gets no annotations at
        // all, which is why prefix may stay null: both uses below are guarded by !isPrimitive.
        final boolean isPrimitive = TypeConversionUtil
                .isPrimitive(f.getType().getCanonicalText());

        final String prefix = isPrimitive ? null :
                getterPrefix(useIs);

        final PsiMethod[] getters = GetterSetterPrototypeProvider
                .generateGetterSetters(f, true);

        // On getters the annotation goes on the method itself; on setters it goes on the single
        // parameter.
        for (PsiMethod m : getters) {
            if (!isPrimitive) {
                addAnnotation(m, prefix);
            }
            insertAndShorten(m, c);
        }

        final PsiMethod[] setters = GetterSetterPrototypeProvider
                .generateGetterSetters(f, false);

        for (PsiMethod m : setters) {
            if (!isPrimitive) {
                final PsiParameter[] p = m.getParameterList().getParameters();

                // A setter whose parameter count is not exactly one is still inserted, just
                // without the annotation.
                if (p.length == 1) {
                    addAnnotation(p[0], prefix);
                }
            }
            insertAndShorten(m, c);
        }
    }


    @NotNull
    private static String getterPrefix(boolean isNullable) {
        return isNullable ? strings[50] : strings[51];
    }


    private void insertAndShorten(@NotNull PsiMethod m, @NotNull PsiClass c) {
        // The prototype method is not part of any file. insert places a copy into c and returns
        // the inserted element, so shortening must run on that result and not on m.
        final PsiElement element = GenerateMembersUtil.insert(c, m, null, true);

        codeStyleManager.shortenClassReferences(element);
    }


    @Nullable
    PsiField createField(@NotNull String name, @NotNull String typeCanonicalName,
                         @NotNull Collection<String> nameCollection) {

        // The name is first made unique against nameCollection. The format then receives the type
        // first and the name second.
        final String unique = generateUniqueName(name, nameCollection);

        final String declaration = String.format(strings[52], typeCanonicalName, unique);
        // Callers must handle null, which is returned when the formatted declaration text is
        // empty.
        return declaration.isEmpty() ? null : parseField(declaration);
    }

    @NotNull
    PsiField parseField(@NotNull String text) {
        return elementFactory.createFieldFromText(text, null);
    }

    @NotNull
    PsiMethod parseMethod(@NotNull String text) {
        return elementFactory.createMethodFromText(text, null);
    }


    @Override
    void addImport(@NotNull PsiClass entityClass, @NotNull String name) {
        if (name.isEmpty()) return;
        // An on-demand import brings in name followed by ".*". Nothing here checks for an import
        // that is already present.
        final PsiImportStatement statement = elementFactory.createImportStatementOnDemand(name);

        getImportList(entityClass).add(statement);
    }

    @NotNull
    private PsiImportList getImportList(@NotNull PsiClass entityClass) {
        // The cast requires the class to live in a Java file. Otherwise it throws
        // ClassCastException.
        final PsiJavaFile file = (PsiJavaFile) entityClass.getContainingFile();
        final PsiImportList importList = file.getImportList();

        assert importList != null;

        return importList;
    }


    void addAnnotation(@NotNull PsiModifierListOwner e, @NotNull String annotationText) {
        // Empty text is ignored rather than parsed.
        if (annotationText.isEmpty()) return;
        final PsiAnnotation annotation = elementFactory.createAnnotationFromText(annotationText, null);
        final PsiModifierList list = e.getModifierList();

        assert list != null;

        // Inserting before the first child puts the new annotation ahead of any existing modifiers
        // and annotations.
        list.addBefore(annotation, list.getFirstChild());
    }


    // The helpers below each import what their class needs; the names they import are hidden.
    void markAsEntity(@NotNull PsiClass entityClass) {
        addImport(entityClass, strings[1]);
    }

    void addTypeConverters(@NotNull PsiClass entityClass) {
        addImport(entityClass, strings[2]);
    }

    void initClass(@NotNull PsiClass daoClass) {
        addImport(daoClass, strings[3]);
    }

    void configureClass(@NotNull PsiClass daoClass) {
        addImport(daoClass, strings[4]);
    }

    void addDefaults(@NotNull PsiClass psiClass) {
        addImport(psiClass, strings[5]);
    }

    void addImports(@NotNull PsiClass psiClass) {
        addImport(psiClass, strings[6]);
    }


    void optimizeImports(@NotNull PsiClass psiClass) {
        // Works on the whole containing file, so it can remove unused on-demand imports added by
        // the helpers above.
        codeStyleManager.optimizeImports(psiClass.getContainingFile());
    }


    void reformat(@NotNull PsiClass psiClass) {
        // Reformatting needs the general CodeStyleManager, not the stored Java-specific one, so it
        // is looked up from the class's project.
        CodeStyleManager.getInstance(psiClass.getProject()).reformat(psiClass);
    }


    private static final String[] strings;

    static {
        // The table has 54 entries. The indices this class reads are 0 to 6 and 49 to 53, which
        // all fall inside that range. Each entry's position is its identity, so reordering entries
        // changes behavior.
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""};
        // Every entry is decoded once here, so later reads are plain array lookups.
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }

        final Map<String, String> builder = new HashMap<>();
        builder.put(decode(""), decode(""));
        // copyOf takes a snapshot, so the later put on builder does not change defaultOptions.
        defaultOptions = ImmutableMap.copyOf(builder);
        // the same map is reused, so the second map also holds the first entry
        builder.put(decode(""), decode(""));
        alternateOptions = ImmutableMap.copyOf(builder);
    }

    // strings are stored XOR-ed with a repeating five-value key
    private static String decode(String text) {
        // Each character is changed on its own, based only on its position, so the output has the
        // same length as the input. XOR undoes itself, so applying this function twice returns the
        // original text.
        final char[] chars = text.toCharArray();
        for (int l = 0; l < chars.length; l++) {
            // Position 7 gives 7 % 5 = 2 and takes the third case. Positions 4 and 9 fall to
            // default.
            switch (l % 5) {
                case 0:
                    chars[l] = (char) (chars[l] ^ 91);
                    break;
                case 1:
                    chars[l] = (char) (chars[l] ^ 40);
                    break;
                case 2:
                    chars[l] = (char) (chars[l] ^ 98);
                    break;
                case 3:
                    chars[l] = (char) (chars[l] ^ 27);
                    break;
                default:
                    chars[l] = (char) (chars[l] ^ 96);
            }
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
