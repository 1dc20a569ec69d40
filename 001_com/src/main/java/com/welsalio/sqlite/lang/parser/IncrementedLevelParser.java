/*
 * Parser callback that calls SqliteParser.parseNestedRule at level + 1 and returns whether that
 * rule matched.
 */
package com.welsalio.sqlite.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

final class IncrementedLevelParser implements GeneratedParserUtilBase.Parser {

    @Override
    public boolean parse(PsiBuilder builder, int level) {
        return SqliteParser.parseNestedRule(builder, level + 1);
    }
}
