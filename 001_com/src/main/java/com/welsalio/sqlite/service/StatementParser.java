package com.welsalio.sqlite.service;

import com.google.common.annotations.VisibleForTesting;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Constructs and parses {@link SqliteStatement} from original statement
 * and its parameters.
 */
class StatementParser {

	private static final String MISMATCH_MESSAGE_START = decode("");
	private static final String MISMATCH_MESSAGE_MIDDLE = decode("");

	@NotNull
	SqliteStatement parseStatement(@NotNull StatementParameters params) {
		String sql = buildSql(params);
		SqliteFile file = SqliteFile.createDummy(params.statement.getProject(), sql);
		SqliteStatement parsedStatement = (SqliteStatement)file.getFirstChild();
		return parsedStatement;
	}

	/**
	 * Builds SQL from given original statement and parameters.
	 *
	 * <p>Every parameter word in the statement text (starting with {@code ?}, {@code :},
	 * {@code @} or {@code $}) is replaced with the label of the next parameter, after
	 * checking that the word matches that parameter's text.
	 *
	 * @return statement text with parameters replaced
	 */
	@VisibleForTesting
	@NotNull
	String buildSql(StatementParameters params) {
		List<ParameterMessage> items = new ArrayList<>(params.parameters);

		boolean wordParameter = false;

		StringBuilder sb = new StringBuilder();
		StringBuilder word = new StringBuilder();
		final String buffer = params.statement.getText() + " ";

		final char[] chars = buffer.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final char ch = chars[i];
			boolean isSpace = Character.isWhitespace(ch);
			boolean lastCharacter = i == chars.length - 1;

			if (!wordParameter && isParameterStart(ch)) {
				wordParameter = true;
				word.append(ch);
			} else if (!wordParameter) {
				sb.append(ch);
			} else if (wordParameter && (isSpace || lastCharacter)) {
				wordParameter = false;
				if (lastCharacter && !isSpace) {
					word.append(ch);
				}

				String currentWord = word.toString();
				word = new StringBuilder();

				ParameterMessage msg = items.remove(0);
				if (!currentWord.equals(msg.getParameterText())) {
					throw new AssertionError(MISMATCH_MESSAGE_START + currentWord +
							MISMATCH_MESSAGE_MIDDLE + msg.getParameterText() +
							"");
				}
				sb.append(msg.label);

				if (isSpace) sb.append(ch);
			} else if (wordParameter && !isSpace) {
				word.append(ch);
			}
		}

		String line = sb.toString();
		line = line.substring(0, sb.length() - 1);
		return line;
	}

	private boolean isParameterStart(char c) {
		return c == '?' || c == ':' || c == '@' || c == '$';
	}

	/**
	 * Decodes a message stored XOR-encoded with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
