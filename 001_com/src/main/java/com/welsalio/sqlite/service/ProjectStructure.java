/*
 * Finds the app modules of an IntelliJ project from their Android and Gradle models and caches the
 * result for later queries. analyze() has every module visit registerModule concurrently, and all
 * of them write into one shared ModuleState. That state is then published under the lock along
 * with the ready flag. getAppModuleDescriptors and getProjectModule read it back through getState,
 * so they throw until analyze has completed after construction or after the latest reset().
 */
package com.welsalio.sqlite.service;

import com.android.builder.model.Variant;
import com.android.builder.model.level2.Library;
import com.android.ide.common.gradle.model.IdeAndroidProject;
import com.android.ide.common.gradle.model.IdeVariant;
import com.android.ide.common.gradle.model.level2.IdeJavaLibrary;
import com.android.ide.common.repository.GradleCoordinate;
import com.android.ide.common.repository.GradleVersion;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.util.GradleProjects;
import com.welsalio.sqlite.xray.XrayServer;
import com.intellij.concurrency.JobLauncher;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.GuardedBy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.facet.KotlinFacet;

public class ProjectStructure {

	@NotNull
	private final Project project;

	/**
	 * Holds the result of the latest completed scan; it is only handed out once ready is true.
	 */
	@NotNull
	@GuardedBy("myLock")
	private final Ref<ModuleState> analysis;

	private final Object lock = new Object();

	@GuardedBy("myLock")
	private boolean ready;

	@NotNull
	public static ProjectStructure getInstance(@NotNull final Project project) {
		return ServiceManager.getService(project, ProjectStructure.class);
	}

	public ProjectStructure(@NotNull final Project project) {

		analysis = new Ref<>();
		this.project = project;
		// A new instance reports not ready until analyze() runs.
		reset();
	}

	public boolean isReady() {
		synchronized (lock) {
			return ready;
		}
	}

	@NotNull
	public List<AppModuleDescriptor> getAppModuleDescriptors() {
		return getState().descriptors;
	}

	@Nullable
	public Module getProjectModule() {
		final ModuleState state = getState();
		return state.module;
	}

	/**
	 * Throws IllegalStateException, with an entry from the message table as its text, when no scan
	 * has been published since the last reset.
	 */
	@NotNull
	private ModuleState getState() {
		final ModuleState state;
		synchronized (lock) {
			if (!ready) {
				throw new IllegalStateException(messages[17]);
			}
			state = analysis.get();
		}

		return state;
	}

	/**
	 * The scan runs without holding the lock, so isReady callers are not blocked while modules are
	 * visited. Readers keep seeing the previous state until the new one is set.
	 */
	public void analyze() {
		final ModuleState state = scanModules();
		synchronized (lock) {
			analysis.set(state);
			ready = true;
		}
	}

	public void reset() {

		synchronized (lock) {
			ready = false;
		}
	}

	@NotNull
	private ModuleState scanModules() {

		final ModuleState state = new ModuleState();

		final List<Module> modules = Arrays.asList(ModuleManager.getInstance(project).getModules());

		// Every module is processed by a concurrent job that writes into the same ModuleState,
		// which is why descriptors is a synchronized list.
		JobLauncher.getInstance().invokeConcurrentlyUnderProgress(modules, null, true,
				module -> registerModule(state, module));

		return state;
	}

	private boolean hasKotlinFacet(@NotNull final Module module) {
		return KotlinFacet.Companion.get(module) != null;
	}
	
	/**
	 * Returns true only when the module has a Gradle build model and one of its applied plugin ids
	 * starts with the first table entry. The isEmpty check stops an empty entry from matching
	 * every plugin, since any string starts with "".
	 */
	private boolean hasAppliedPlugin(@NotNull final Module module) {
		
		GradleBuildModel build = GradleBuildModel.get(module);
		if (build != null) {

			return build.appliedPlugins().stream()
					.anyMatch(plugin -> !messages[0].isEmpty() && plugin.value().startsWith(messages[0]));
		}
		return false;
	}
	
	/**
	 * Returns the version of the first Java library whose parsed group and artifact
	 * XrayServer.isCoordinate accepts. Other library kinds and unparsable addresses are skipped,
	 * and the result is null when nothing matches.
	 */
	@Nullable
	private static GradleVersion findXrayVersion(@NotNull final Collection<Library> libraries) {
		
		for (final Library library : libraries) {
			if (library instanceof IdeJavaLibrary) {
				final GradleCoordinate coordinate = GradleCoordinate
						.parseCoordinateString(((IdeJavaLibrary) library).getArtifactAddress());
				if (coordinate != null
						&& XrayServer.isCoordinate(coordinate.getGroupId(), coordinate.getArtifactId())) {
					
					return coordinate.getVersion();
				}
			}
		}

		return null;
	}

	// always returns true so that the concurrent scan goes on with the remaining modules
	private boolean registerModule(final ModuleState state, final Module module) {

		final Module gradleModule;
		// The first Gradle project module seen becomes state.module. Every module, including that
		// one, still goes on to the Android check below.
		if ((state.module == null) && GradleProjects.isGradleProjectModule(module)) {
			gradleModule = state.module = module;
		}
		else {
			gradleModule = module;
		}

		final AndroidModuleModel androidModuleModel = AndroidModuleModel.get(gradleModule);
		if (androidModuleModel != null) {

			final IdeAndroidProject androidProject = androidModuleModel.getAndroidProject();
			final int type = androidProject.getProjectType();
			// Modules whose project type is non-zero get no descriptor.
			if (type != 0) {
				return true;
			}

			// The build file is consulted only when no Kotlin facet is present.
			boolean kotlinSupport = hasKotlinFacet(module);
			if (!kotlinSupport) {
				kotlinSupport = hasAppliedPlugin(module);
			}

			final AppModuleDescriptor descriptor = new AppModuleDescriptor(module, kotlinSupport);

			// Each variant name gets an entry, which is null when no matching library exists.
			// getXrayServerVersion returns that same null for an unknown variant.
			for (Variant item : androidProject.getVariants()) {
				final IdeVariant variant = (IdeVariant) item;
				final GradleVersion xrayVersion = findXrayVersion(variant.getMainArtifact().getLevel2Dependencies().getJavaLibraries());
				descriptor.addXrayServerVersion(variant, xrayVersion);
			}

			state.descriptors.add(descriptor);
		}
		return true;
	}

	public static class AppModuleDescriptor {

		@NotNull
		private final Module module;

		@NotNull
		private final Map<String, GradleVersion> xrayVersions;

		private final boolean kotlinSupported;

		AppModuleDescriptor(@NotNull final Module module, final boolean kotlinSupported) {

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

	/**
	 * Result of scanning the project's modules.
	 */
	private static class ModuleState {

		Module module;
		/**
		 * Appended from concurrent registerModule jobs.
		 */
		final List<AppModuleDescriptor> descriptors = Collections.synchronizedList(new ArrayList<>());
	}

	private static final String[] messages;

	// decodes the obfuscated message table
	static {
		final String[] encoded = {
				"", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		final String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Each char is XORed with one of five key values chosen by its index mod 5, so for
				// example index 7 uses 95. Interning the result lets equal entries share one
				// pooled string.
				chars[j] ^= (j % 5 == 0 ? 62 : j % 5 == 1 ? 8 : j % 5 == 2 ? 95 : j % 5 == 3 ? 21 : 15);
			}
			decoded[i] = new String(chars).intern();
		}
		messages = decoded;
	}
}
