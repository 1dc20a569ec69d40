/*
 * Receives a query result as a viewer and sends it to the destination chosen in the export
 * settings panel. The clipboard path calls the exporter's validateResult, but only when the
 * exporter is appendable. The file path writes to the selected file through exportToFile. Both
 * paths pass the panel's header and option selections to the exporter.
 */
package com.welsalio.sqlite.console.export;

import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.QueryResultViewer;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class ResultExporter implements QueryResultViewer
{
	final AbstractExporter exporter;
	final ExportDataPanel settings;

	ResultExporter(ExportDataPanel settings, AbstractExporter exporter)
	{
		this.settings = settings;
		this.exporter = exporter;
	}

	@Override
	public int getPageSize()
	{
		// Reports the largest int as the page size, so no page limit below any int row count
		// applies.
		return Integer.MAX_VALUE;
	}

	@Override
	public void show(@NotNull QueryResult resultSet)
	{
		// The @NotNull annotation is not enforced at run time, so a null result is rejected here
		// with an IllegalArgumentException.
		if(resultSet == null) throwError(0);
		
		switch(ExportDataPanel.destinationOf(settings))
		{
			case CLIPBOARD:
				if(!exporter.isAppendable()) return;
				exporter.validateResult(resultSet, ExportDataPanel.headerSelectedOf(settings), ExportDataPanel.optionSelectedOf(settings));
				break;
			case FILE:
				final File file = ExportDataPanel.selectedFileOf(settings);
				// This check runs only when assertions are enabled for ExportDataPanel's class.
				if(!assertionsDisabled && file == null) throw new AssertionError();
				this.exporter.exportToFile(resultSet, file, ExportDataPanel.headerSelectedOf(settings), ExportDataPanel.optionSelectedOf(settings));
				break;
			default:
				return;
		}
	}

	private static void throwError(int index)
	{
		final String message = String.format(messages[1], messages[0], messages[2], messages[3]);
		throw new IllegalArgumentException(message);
	}

	// XORs each character with a repeating five-value key
	private static String decode(String encoded)
	{
		final char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] messages = new String[] {
		decode("")
		, decode("")
		, decode("")
		, decode("")
	};
	static final boolean assertionsDisabled = !ExportDataPanel.class.desiredAssertionStatus();
}
