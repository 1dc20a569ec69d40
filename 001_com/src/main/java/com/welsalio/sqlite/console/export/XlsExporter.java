/*
 * Exports a QueryResult as a one-sheet Excel workbook built with Apache POI's HSSF model. writeTo
 * builds the whole workbook in memory. It optionally writes a bold header row of column names,
 * then one sheet row per result row, styling each cell by its value's type. Last, it writes the
 * workbook to the target file and calls notifySuccess.
 */
package com.welsalio.sqlite.console.export;

import com.google.common.collect.ImmutableList;
import com.google.common.io.Closeables;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jetbrains.annotations.NotNull;

class XlsExporter extends AbstractExporter {

  private static final String[] texts;
  // Decodes the XOR-masked string table.
  static {
    // Each char is XORed with a key picked by its position modulo 5, so position 7 gives 7 % 5 = 2
    // and key 116; each result is interned and stored in texts at the same index.
    String[] strings = new String[13];
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };

    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int k = chars[i];
        int m;
        switch (i % 5)
        {
          default:
            m = 84;
            break;
          case 3:
            m = 16;
            break;
          case 1:
            m = 8;
            break;
          case 0:
            m = 103;
            break;
          case 2:
            m = 116;
            break;
        }
        chars[i] = ((char)(k ^ m));
      }
      strings[index] = new String(chars).intern();
    }
    texts = strings;
  }
  
  XlsExporter(@NotNull Project project) {
    super(project);
  }
  
  @Override
  @NotNull
  String getExtension()
  {
    return texts[12];
  }
  
  /**
   * writeTo opens the file with a plain FileOutputStream, which replaces any existing contents.
   */
  @Override
  boolean isAppendable()
  {
    return false;
  }
  
  @Override
  boolean isEnabled()
  {
    return false;
  }
  
  @Override
  void writeTo(@NotNull QueryResult queryResult, @NotNull File resultFile, boolean exportColumns, boolean append)
    throws IOException
  {
    HSSFWorkbook workbook = new HSSFWorkbook();
    // An empty configured name falls back to POI's default sheet name.
    HSSFSheet sheet = texts[1].isEmpty() ? workbook.createSheet() : workbook.createSheet(texts[1]);
    ImmutableList<Column> columns = queryResult.getColumns();
    int sz = columns.size();
    
    // POI cell styles belong to one workbook, so they are built from this workbook before any cell
    // is styled.
    WorkbookStyles styles = new WorkbookStyles(workbook);
    if (exportColumns)
    {
      HSSFRow row = sheet.createRow(0);
      for (int i = 0; (i < sz); i++)
      {
        HSSFCell cel = row.createCell(i);
        cel.setCellValue(columns.get(i).name);
        cel.setCellStyle(styles.boldStyle());
      }
    }
    ImmutableList<Row> rows = queryResult.getRows();
    int length = rows.size();
    int i = 0;
    // Data rows start at sheet row 1 even when no header is written, which leaves row 0 empty in
    // that case.
    while (i < length) {
      Row row = rows.get(i);
      HSSFRow hssfRow = sheet.createRow(i + 1);
      for (int j = 0; (j < sz); j++)
      {
        HSSFCell cell = hssfRow.createCell(j);
        Object value = row.values[j];
        // HSSF stores numbers as double, so Integer and Long are widened; Long 42 becomes 42.0,
        // shown with the integer style.
        if (value instanceof Integer || value instanceof Long)
        {
          cell.setCellStyle(styles.integerStyle());
          cell.setCellValue(((Number) value).doubleValue());
        }
        else if (value instanceof Double)
        {
          cell.setCellStyle(styles.decimalStyle());
          cell.setCellValue(((Double)value).doubleValue());
        }
        else if (value instanceof Date)
        {
          cell.setCellStyle(styles.customStyle());
          cell.setCellValue((Date)value);
        }
        else if (value == null)
        {
          cell.setCellStyle(styles.italicStyle());
          cell.setCellValue(texts[0]);
        }
        else
        {
          cell.setCellValue(value.toString());
        }
      }
      i++;
    }
    FileOutputStream fileOutputStream = null;
    try
    {
      fileOutputStream = new FileOutputStream(resultFile);
      workbook.write(fileOutputStream);
      fileOutputStream.flush();
      fileOutputStream.close();
    }
    finally
    {
      try
      {
        // This also runs when the write fails; with true, Guava logs and swallows a close failure
        // and skips null, so the original exception is not masked.
        Closeables.close(fileOutputStream, true);
      }
      catch (IOException ignored) {}
    }
    notifySuccess(resultFile);
  }
}
