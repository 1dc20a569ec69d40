/*
 * Checks the TSV, CSV, XLS and HTML exporters against one fixed in-memory result of three columns
 * and three rows, which is built once for the class over a project the host opens. Each test has
 * an exporter write to a new file in a per-test temporary folder. It then reads the file back, as
 * UTF-8 text or, for XLS, as a workbook, and compares whole text, single cells or the order of
 * escaped values.
 */
package com.welsalio.sqlite.console.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.sql.DataExtractor;
import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export formats' own rules on a result of three columns and three rows, in files of a project the host
 * opened: TSV quoting with the header and the row numbers, a file written anew, XLS without its header, HTML
 * escaping. (CSV and XLS with a header go through the export dialog in DatabaseConsoleTest.)
 */
public class ExportersTest {

    /**
     * Recreated for each test, so no test sees another's files, while the static project and
     * result are shared by all tests.
     */
    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static Project project;
    private static QueryResult result;

    /**
     * Runs once before all tests. The rows hold a comma, quotes around a tab, a null and HTML
     * markup. The second row's id is an Integer where the others are Longs, and the expected
     * outputs print both the same way.
     */
    @BeforeClass
    public static void setUp() throws Throwable {
        project = HostFixture.openProject(HostFixture.newFolder("export"));
        result = new TestResult(new LocalDataSource("shop", project),
                ImmutableList.of(
                        new Column(0, "id", "item", DataType.INTEGER, 0, 0, false, false, KeyType.PRIMARY),
                        new Column(1, "name", "item", DataType.TEXT, 0, 0, false, true, KeyType.NONE),
                        new Column(2, "price", "item", DataType.REAL, 0, 0, false, true, KeyType.NONE)),
                ImmutableList.of(
                        new Object[]{1L, "pen, blue", 1.5},
                        new Object[]{2, "say \"hi\"\tnow", null},
                        new Object[]{3L, "<b> & </b>", 2.25}));
    }

    @Test
    public void tsvWithRowNumbers() throws Exception {
        // The header starts with an empty cell for the row-number column, and row numbers count
        // from 1. The value holding quotes and a tab is wrapped in quotes with each inner quote
        // doubled. The null price leaves an empty last field after its tab.
        assertEquals("\tid\tname\tprice\n"
                        + "1\t1\tpen, blue\t1.5\n"
                        + "2\t2\t\"say \"\"hi\"\"\tnow\"\t\n"
                        + "3\t3\t<b> & </b>\t2.25\n",
                export(new TsvFormat(project), true, true));
    }

    @Test
    public void fileIsWrittenAnewOverLongerContent() throws Exception {
        final File file = temporaryFolder.newFile("items.csv");
        // Fills the file with 1000 'x' bytes, far more than the export writes, so any untruncated
        // tail would make the comparison fail.
        Files.write(file.toPath(), new String(new char[1000]).replace('\0', 'x').getBytes(StandardCharsets.UTF_8));

        new CsvFormat(project).writeTo(result, file, false, false);

        // Written without header or row numbers. The comma and quote values are wrapped, the
        // markup stays bare, and the null price is an empty field after the last comma.
        assertEquals("1,\"pen, blue\",1.5\n"
                        + "2,\"say \"\"hi\"\"\tnow\",\n"
                        + "3,<b> & </b>,2.25\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void xlsWithoutHeaderKeepsTheFirstRowEmpty() throws Exception {
        final File file = temporaryFolder.newFile("items.xls");
        new XlsExporter(project).writeTo(result, file, false, false);

        try (InputStream in = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
            final HSSFSheet sheet = workbook.getSheetAt(0);
            // With no header, row 0 is never created, so data starts at row 1 and the third data
            // row sits at index 3. With row numbers off, cell 0 holds the id.
            assertNull(sheet.getRow(0));
            assertEquals(3, sheet.getRow(3).getCell(0).getNumericCellValue(), 0.0);
            assertEquals("<b> & </b>", sheet.getRow(3).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void htmlEscapesTheValuesInRowOrder() throws Exception {
        final String text = export(new ExportFormat2(project), true, true);

        // No raw <b> may remain. The indexOf chain then needs the header and the three escaped
        // values in row order, and a missing value fails it because its -1 breaks the ordering.
        assertFalse(text.contains("<b>"));
        final int header = text.indexOf("name");
        final int pen = text.indexOf("pen, blue");
        final int hi = text.indexOf("say &quot;hi&quot;");
        final int bold = text.indexOf("&lt;b&gt; &amp; &lt;/b&gt;");
        assertTrue(header >= 0 && header < pen && pen < hi && hi < bold);
    }

    /**
     * Writes the whole result to a fresh empty temporary file with the given header and row-number
     * flags, and returns its contents decoded as UTF-8.
     */
    private String export(AbstractExporter exporter, boolean header, boolean rowNumbers) throws Exception {
        final File file = temporaryFolder.newFile();
        exporter.writeTo(result, file, header, rowNumbers);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A result over rows kept in memory.
     */
    private static class TestResult extends QueryResult {

        /**
         * Feeds the rows through an anonymous DataExtractor. position starts at -1 and moveToNext
         * pre-increments, so the first call lands on row 0 and the call after the last row returns
         * false. extractRow returns the row at the current position, so it must follow a true
         * moveToNext.
         */
        TestResult(LocalDataSource dataSource, ImmutableList<Column> columns, List<Object[]> rows) throws Throwable {
            super(dataSource, new DataExtractor() {
                private int position = -1;

                @Override
                public ImmutableList<Column> extractColumns() {
                    return columns;
                }

                @Override
                public boolean moveToNext() {
                    return ++position < rows.size();
                }

                @Override
                public Row extractRow(int id, ImmutableList<Column> columns, String[] maxLengths) {
                    return new Row(id, rows.get(position));
                }
            }, 1, "SELECT id, name, price FROM item", 0, Integer.MAX_VALUE, null);
        }

        /**
         * The result is read-only here: any insert, update or delete throws.
         */
        @Override
        protected void insertRow(Row row, List<Column> columns) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void updateCell(Row row, Column column, Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void deleteRows(Collection<Row> rows) {
            throw new UnsupportedOperationException();
        }
    }
}
