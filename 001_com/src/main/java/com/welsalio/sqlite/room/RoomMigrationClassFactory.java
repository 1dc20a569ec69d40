/*
 * Builds a Kotlin class in a target directory through the injected KotlinClassCreator, filling it
 * from text templates held in a static string table. createClass creates a subclass, clears its
 * body, adds imports, then adds annotation lines, a companion object and one function per type
 * name, in that order. The table is decoded once, in the static initializer, before any instance
 * can use it.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtFunction;

class RoomMigrationClassFactory extends RoomClassTemplate
{
	@NotNull private final KotlinClassCreator editor;
	/**
	 * Format and separator texts that createClass looks up by fixed index, so the order of entries
	 * matters.
	 */
	private static final String[] strings;
	
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}
	
	// Reverses the XOR masking applied to the string table.
	private static String decode(String encoded)
	{
		// The mask repeats with period five over character positions, and XOR with the same mask
		// undoes itself.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 3;
					break;
				default:
					mask = 66;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning lets equal decoded texts share one instance.
		return new String(chars).intern();
	}
	
	public RoomMigrationClassFactory(@NotNull KotlinClassCreator editor)
	{
		super();
		this.editor = editor;
	}
	
	@Override
	@NotNull
	PsiClass createClass(@NotNull List<String> annotationEntries, @NotNull String firstImport, @NotNull String superClassImport, @NotNull List<String> functionTypeNames, @NotNull String secondImport, @NotNull String companionValue, @NotNull PsiDirectory directory, @Nullable PsiClass superClass)
	{
		// The new class is emptied right after creation, so only the members added below remain in
		// its body.
		KtLightClass lightClass = this.editor.createSubclass(strings[6], strings[7], directory);
		this.editor.clearBody(lightClass);
		// The superclass import is added only when a superclass is given; the same check controls
		// the extra annotation line below.
		if (superClass != null) {
			this.editor.addImport(lightClass, superClassImport);
		}
		
		this.editor.addImport(lightClass, secondImport);
		this.editor.addImport(lightClass, firstImport);
		
		// Entries are joined with strings[1] between them and strings[4] after each, so entries a
		// and b give a, s4, s1, b, s4. An empty list still produces one annotation from an empty
		// argument.
		StringBuilder builder = new StringBuilder();
		int size = annotationEntries.size();
		for (int index = 0; index < size; index++) {
			if (index > 0) {
				builder.append(strings[1]);
			}
			builder.append(annotationEntries.get(index)).append(strings[4]);
		}
		
		String text = String.format(strings[5], builder);
		this.editor.addAnnotationOnNewLine(lightClass, text);
		if (superClass != null) {
			text = String.format(strings[2], superClass.getName());
			this.editor.addAnnotationOnNewLine(lightClass, text);
		}
		
		text = String.format(strings[0], companionValue);
		this.editor.addCompanionObject(lightClass, text);
		
		List<KtFunction> functions = new ArrayList<>();
		for (String typeName : functionTypeNames) {
			// Introspector.decapitalize lowercases only the first letter, so "User" becomes
			// "user", but "URL" stays unchanged because its first two letters are uppercase.
			text = String.format(strings[3], Introspector.decapitalize(typeName), typeName);
			KtFunction function = this.editor.createFunction(text);
			functions.add(function);
		}
		
		// All functions are added in one call, in the order the type names were given.
		this.editor.addFunctions(lightClass, functions.toArray(new KtFunction[functions.size()]));
		return lightClass;
	}
}
