/*
 * Builds the column references for a PSI element by wrapping that element in one ColumnReference
 * and returning it in a one-element array. Null arguments are rejected through throwFormatted,
 * which formats an exception message from a static string table. That table is filled when the
 * class loads by XOR-ing each character with a key of five values that repeats. The contributor
 * given to the constructor is stored, but the lookup shown here never reads it.
 */
package com.welsalio.sqlite.lang.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

class ColumnReferenceProvider extends PsiReferenceProvider
{
	final DatabaseElementReferenceContributor contributor;

	ColumnReferenceProvider(final DatabaseElementReferenceContributor contributor)
	{
		this.contributor = contributor;
	}

	@NotNull
	@Override
	public PsiReference[] getReferencesByElement(@NotNull final PsiElement psiElement,
	                                             @NotNull final ProcessingContext processingContext)
	{
		// Index 0 selects the message and arguments for the element check. Every branch of
		// throwFormatted throws, so later lines run only when both inputs are non-null.
		if(psiElement == null) throwFormatted(0);
		if(processingContext == null) throwFormatted(1);
		final PsiReference[] references = new PsiReference[]{
				new ColumnReference(psiElement)
		};
		if(references == null) throwFormatted(2);
		return references;
	}

	private static final String[] messages;

	// Decodes the XOR-obfuscated message strings
	static {
		messages = new String[]{"", "", "", "", "", "", "", ""};
		int i = 0;
		for(String message : messages) {
			final char[] chars = message.toCharArray();
			for(int j = 0; j < chars.length; j++) {
				final char c = chars[j];
				// The key position repeats every five characters. For example, character 7 gives 7
				// % 5 = 2 and is XOR-ed with 87.
				int index = j % 5;
				int xor;
				switch(index) {
				case 0:
					xor = 17;
					break;
				case 1:
					xor = 87;
					break;
				case 2:
					xor = 87;
					break;
				case 3:
					xor = 37;
					break;
				default:
					xor = 84;
					break;
				}
				chars[j] = (char) (c ^ xor);
			}
			final String decrypted = new String(chars).intern();
			// The counter i moves forward once per entry, so each result goes back into the slot
			// it was read from.
			messages[i++] = decrypted;
		}
	}

	/**
	 * Index 2 throws an IllegalStateException formatted with two arguments. Any other index throws
	 * an IllegalArgumentException with three, and cases 0 and 1 share their second and third
	 * arguments.
	 */
	private static void throwFormatted(final int i) {
		String message;
		switch(i) {
		case 2:
			message = messages[1];
			break;
		default:
			message = messages[0];
			break;
		}
		final Object[] args;
		switch(i) {
		case 1:
			args = new Object[3];
			args[0] = messages[4];
			args[1] = messages[7];
			args[2] = messages[6];
			break;
		case 2:
			args = new Object[2];
			args[0] = messages[3];
			args[1] = messages[2];
			break;
		default:
			args = new Object[3];
			args[0] = messages[5];
			args[1] = messages[7];
			args[2] = messages[6];
			break;
		}
		switch(i) {
		case 2:
			throw new IllegalStateException(String.format(message, args));
		default:
			throw new IllegalArgumentException(String.format(message, args));
		}
	}
}
