// Stand-in for the IDE's StructureViewBuilder: makes the structure view of a file editor (this host shows none).
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
