package com.welsalio.sqlite.diagram;

import com.intellij.ide.structureView.StructureViewBuilder;

/**
 * Structure view builder of the diagram editor.
 */
public class DiagramStructureViewBuilder implements StructureViewBuilder {

    static int flowState = 0;
}
