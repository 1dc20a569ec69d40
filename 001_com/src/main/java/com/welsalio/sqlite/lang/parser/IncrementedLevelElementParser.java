/*
 * Parser callback that calls SqliteParser.parseNestedElement one nesting level deeper (level + 1)
 * and returns its success flag.
 */
package com.welsalio.sqlite.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

final class IncrementedLevelElementParser implements GeneratedParserUtilBase.Parser {

    public boolean parse(PsiBuilder builder, int level) {
        return SqliteParser.parseNestedElement(builder, level + 1);
    }
}
