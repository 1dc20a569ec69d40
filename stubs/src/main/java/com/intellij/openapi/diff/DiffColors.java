// Stand-in for the IDE's DiffColors: text attribute keys of diff changes.
package com.intellij.openapi.diff;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

public interface DiffColors {
    TextAttributesKey DIFF_INSERTED = TextAttributesKey.createTextAttributesKey(
            "DIFF_INSERTED", new TextAttributes(null, new Color(0xBA, 0xEE, 0xBA), null, null, 0));
}
