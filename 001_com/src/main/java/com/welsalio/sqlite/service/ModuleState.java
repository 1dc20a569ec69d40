package com.welsalio.sqlite.service;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the state of particular {@link Module}:
 * all found app module descriptors and module itself.
 */
@SuppressWarnings("UnusedDeclaration")
class ModuleState {

	@NotNull final List<ProjectStructure.AppModuleDescriptor> descriptors = new ArrayList<>();
	@Nullable Module module;

	private ModuleState() {}

	ModuleState(PrivateAccessTag tag) {
		this();
	}

}
