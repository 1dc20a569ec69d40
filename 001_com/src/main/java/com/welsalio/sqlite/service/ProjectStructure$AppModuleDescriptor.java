package com.welsalio.sqlite.service;

import com.android.ide.common.gradle.model.IdeVariant;
import com.android.ide.common.repository.GradleVersion;
import com.intellij.openapi.module.Module;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectStructure$AppModuleDescriptor {

	@NotNull
	private final Module module;

	@NotNull
	private final Map<String, GradleVersion> xrayVersions;

	private final boolean kotlinSupported;
	
	ProjectStructure$AppModuleDescriptor(@NotNull final Module module, final boolean kotlinSupported) {

		this.module = module;
		this.xrayVersions = new HashMap<>();
		this.kotlinSupported = kotlinSupported;
	}

	@NotNull
	public Module getModule() {
		return module;
	}
	
	@Nullable
	public GradleVersion getXrayServerVersion(@NotNull IdeVariant variant) {
		return xrayVersions.get(variant.getName());
	}

	public void addXrayServerVersion(@NotNull final IdeVariant variant,
			@Nullable final GradleVersion version) {
		xrayVersions.put(variant.getName(), version);
	}

	public boolean isKotlinSupported() {
		return kotlinSupported;
	}

}
