/*
 * Creates the cell styles an HSSF workbook export uses and caches each one on first request, so
 * later calls return the same style object. While ExportDataDialog.toggled is true, no style is
 * created, and a getter whose style was not cached earlier throws IllegalStateException through
 * throwError. The number styles differ only in data format, which createStyle sets from a built-in
 * index. The custom style instead uses an index that the workbook's data format registry returns
 * for a pattern.
 */
package com.welsalio.sqlite.console.export;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.jetbrains.annotations.NotNull;

class WorkbookStyles
{
	private final @NotNull HSSFWorkbook workbook;

	private HSSFCellStyle boldStyle;
	private HSSFCellStyle italicStyle;
	private HSSFCellStyle integerStyle;
	private HSSFCellStyle decimalStyle;
	private HSSFCellStyle customStyle;


	private static final String[] messages = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("") };

	WorkbookStyles(@NotNull HSSFWorkbook workbook)
	{
		// @NotNull is not checked at run time, so a null workbook raises IllegalArgumentException
		// via throwError(0).
		if(workbook == null) throwError(0);
		
		this.workbook = workbook;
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
					key = 99;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@NotNull HSSFCellStyle boldStyle()
	{
		if(!ExportDataDialog.toggled)
		{
			if(boldStyle == null)
			{
				boldStyle = workbook.createCellStyle();
				// A fresh font is made so that setting bold does not alter a font that other
				// styles share.
				final HSSFFont font = workbook.createFont();
				font.setBold(true);
				boldStyle.setFont(font);
			}
		}
		if(boldStyle == null) throwError(1);
		return boldStyle;
	}

	@NotNull HSSFCellStyle italicStyle()
	{
		if(!ExportDataDialog.toggled)
		{
			if(italicStyle == null)
			{
				italicStyle = workbook.createCellStyle();
				final HSSFFont font = workbook.createFont();
				font.setItalic(true);
				italicStyle.setFont(font);
			}
		}
		if(italicStyle == null) throwError(2);
		return italicStyle;
	}

	@NotNull HSSFCellStyle integerStyle()
	{
		if(!ExportDataDialog.toggled)
		{
			// built-in format 1 is "0"
			if(integerStyle == null) integerStyle = createStyle((short) 1);
		}
		if(integerStyle == null) throwError(3);
		return integerStyle;
	}

	@NotNull HSSFCellStyle decimalStyle()
	{
		if(!ExportDataDialog.toggled)
		{
			// built-in format 4 is "#,##0.00"
			if(decimalStyle == null) decimalStyle = createStyle((short) 4);
		}
		if(decimalStyle == null) throwError(4);
		return decimalStyle;
	}

	@NotNull HSSFCellStyle customStyle()
	{
		if(!ExportDataDialog.toggled)
		{
			if(customStyle == null)
			{
				final CreationHelper creationHelper = workbook.getCreationHelper();
				// getFormat registers the pattern if the workbook lacks it and returns its format
				// index, which createStyle stores as the style's data format.
				customStyle = createStyle(creationHelper.createDataFormat().getFormat(messages[0]));
			}
		}
		if(customStyle == null) throwError(5);
		return customStyle;
	}

	private @NotNull HSSFCellStyle createStyle(short textFormat)
	{
		final HSSFCellStyle style = workbook.createCellStyle();
		style.setDataFormat(textFormat);
		if(style == null) throwError(6);
		return style;
	}

	private static void throwError(int number)
	{
		// Numbers 1 to 6 stand for a getter or createStyle whose result would be null, and they
		// raise IllegalStateException with pattern messages[6] and two arguments. Any other
		// number, such as the constructor's 0, raises IllegalArgumentException with messages[11]
		// and three arguments.
		final boolean isReturnValueMetod = number >= 1 && number <= 6;
		final String pattern = isReturnValueMetod ? messages[6] : messages[11];
		final Object[] arguments = new Object[isReturnValueMetod ? 2 : 3];
		arguments[0] = isReturnValueMetod ? messages[1] : messages[10];
		// The second argument is chosen by number. For example, number 4 from decimalStyle gives
		// the arguments messages[1] and messages[3], while 0 gives messages[10], messages[2] and,
		// added below, messages[5].
		switch(number)
		{
			case 1:
				arguments[1] = messages[8];
				break;
			case 2:
				arguments[1] = messages[12];
				break;
			case 3:
				arguments[1] = messages[9];
				break;
			case 4:
				arguments[1] = messages[3];
				break;
			case 5:
				arguments[1] = messages[4];
				break;
			case 6:
				arguments[1] = messages[7];
				break;
			default:
				arguments[1] = messages[2];
				break;
		}
		if(!isReturnValueMetod) arguments[2] = messages[5];
		final String errorMessage = String.format(pattern, arguments);
		if(isReturnValueMetod) throw new IllegalStateException(errorMessage);
		else throw new IllegalArgumentException(errorMessage);
	}
}
