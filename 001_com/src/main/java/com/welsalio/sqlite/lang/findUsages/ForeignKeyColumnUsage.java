/*
 * Presents one foreign-key column as an entry in a usages view that has no source file behind it.
 * The constructor builds styled text chunks for the column and the table and column it references.
 * It also builds a fake PSI element whose parent is the column node. Navigation goes through the
 * database explorer of the column's project rather than through an editor.
 */
package com.welsalio.sqlite.lang.findUsages;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.lang.editor.SqliteSyntaxHighlighter;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.psi.PsiElement;
import com.intellij.usages.TextChunk;
import com.intellij.usages.UsagePresentation;
import com.intellij.usages.rules.PsiElementUsage;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ForeignKeyColumnUsage implements PsiElementUsage, UsagePresentation {
    @NotNull private final ColumnNode columnNode;
    @NotNull private final PsiElement element;
    @NotNull private final TextChunk[] chunks;

    ForeignKeyColumnUsage(@NotNull ColumnNode columnNode) {
        this.columnNode = columnNode;
        this.element = new ColumnUsageElement(this);

        ForeignKeyTargetNode foreignKey = columnNode.getForeignKeyTargetNode();
        // The column must have a foreign-key target. The assertion only runs with assertions
        // enabled; otherwise a missing target fails with a NullPointerException when getTarget is
        // read below.
        assert foreignKey != null;

        EditorColorsScheme colors = EditorColorsManager.getInstance().getGlobalScheme();
        // Nine chunks in two groups. The first is a keyword (texts[2]), then the column name in
        // bold between parenthesis chunks (texts[0] and ""). The second is a keyword (texts[3]),
        // the target table in plain style, then the referenced column in bold between parenthesis
        // chunks (texts[1] and "").
        this.chunks = new TextChunk[] {
                new TextChunk(colors.getAttributes(SqliteSyntaxHighlighter.KEYWORD_KEY), texts[2]),
                new TextChunk(colors.getAttributes(SqliteSyntaxHighlighter.PARENTHESES_KEY), texts[0]),
                new TextChunk(boxedAttributes(1), columnNode.getName()),
                new TextChunk(colors.getAttributes(SqliteSyntaxHighlighter.PARENTHESES_KEY), ""),

                new TextChunk(colors.getAttributes(SqliteSyntaxHighlighter.KEYWORD_KEY), texts[3]),
                new TextChunk(boxedAttributes(0), foreignKey.getTarget().table),
                new TextChunk(colors.getAttributes(SqliteSyntaxHighlighter.PARENTHESES_KEY), texts[1]),
                new TextChunk(boxedAttributes(1), foreignKey.getTarget().destination),
                new TextChunk(colors.getAttributes(SqliteSyntaxHighlighter.PARENTHESES_KEY), "")
        };
    }

    /**
     * The font style follows java.awt.Font constants, so 1 gives bold and 0 plain. The foreground
     * is the current label color, with no background or effect color set.
     */
    @NotNull private TextAttributes boxedAttributes(int fontStyle) {
        TextAttributes result = new TextAttributes(UIUtil.getLabelForeground(), null, null, EffectType.BOXED, fontStyle);
        return result;
    }

    @Override
    public PsiElement getElement() {
        return element;
    }

    /**
     * Reported as a non-code usage with no file location, so selecting and highlighting in an
     * editor do nothing.
     */
    @Override
    public boolean isNonCodeUsage() {
        return true;
    }

    @NotNull
    @Override
    public UsagePresentation getPresentation() {
        return this;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Nullable
    @Override
    public FileEditorLocation getLocation() {
        return null;
    }

    @Override
    public void selectInEditor() {
    }

    @Override
    public void highlightInEditor() {
    }

    @Override
    public void navigate(boolean focus) {
        // Selects the column node in the database explorer of the data source's project, passing
        // the focus flag through.
        DataSource dataSource = columnNode.getDataSource();

        DatabaseExplorer.getInstance(dataSource.getProject())
                .navigateTo(columnNode, focus);
    }

    @Override
    public boolean canNavigate() {
        return true;
    }

    @Override
    public boolean canNavigateToSource() {
        return false;
    }

    @NotNull
    @Override
    public TextChunk[] getText() {
        return chunks;
    }

    @NotNull
    @Override
    public String getPlainText() {
        // Plain text is the column node's own text, not a join of the styled chunks.
        String text = columnNode.getText();

        return text;
    }

    @Override
    public Icon getIcon() {
        return columnNode.getIcon();
    }

    @Override
    public String getTooltipText() {
        return null;
    }

    ColumnNode getColumnNode() {
        return columnNode;
    }

    /**
     * The constructor reads indexes 0 and 1 for parenthesis chunks and 2 and 3 for keyword chunks.
     * Class initialization fills this table before any instance is built.
     */
    private static final String[] texts;
    static {
        String[] msgs = new String[] {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };

        // Each entry is XOR-encoded with a repeating five-value key.
        for (int i = 0; i < msgs.length; i++) {
            char[] chars = msgs[i].toCharArray();

            for (int j = 0; j < chars.length; j++) {
                int key;

                // The key cycles with position. For example, character 7 gives 7 % 5 = 2 and uses
                // 127, and character 9 falls to the default, 82.
                switch (j % 5) {
                    case 0:  key = 36; break;
                    case 1:  key = 11; break;
                    case 2:  key = 127; break;
                    case 3:  key = 126; break;
                    default: key = 82; break;
                }

                chars[j] = (char) (chars[j] ^ key);
            }

            // Each result is interned, so equal entries share a single String instance.
            msgs[i] = new String(chars).intern();
        }

        texts = msgs;
    }
}
