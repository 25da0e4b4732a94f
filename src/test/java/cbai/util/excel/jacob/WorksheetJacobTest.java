/*
 * Tests sheet reads and writes on a one-row values.xlsx holding text, an integer, a decimal, a
 * date and a date-time with their own formats, opened in a fresh Excel that closeForce quits after
 * each test. Reads are expected to follow each cell's type and display format. Writes are made by
 * address or by column and row index, and sheets are added, counted and found by name or position.
 */
package cbai.util.excel.jacob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * sheet页：读写值与公式，按Excel的类型读回；sheet页的增加与查找
 */
public class WorksheetJacobTest {

	@TempDir
	Path dir;

	private ExcelApplicationJacob excel;
	private WorkbookJacob workbook;

	@BeforeEach
	public void open() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		excel = new ExcelApplicationJacob();
		// Each Date takes the format string after it, so the row fills A1 to E1 with text, 3, 0.3,
		// a date and a date-time.
		workbook = excel.openWorkbook(ExcelFiles.create(dir.resolve("values.xlsx").toFile(),
				new Object[] { "text", 3, 0.3, format.parse("2024-03-05 00:00:00"), "yyyy-mm-dd",
						format.parse("2024-03-05 14:30:00"), "yyyy-mm-dd hh:mm:ss" }));
	}

	@AfterEach
	public void close() throws Exception {
		excel.closeForce();
	}

	@Test
	public void readsValuesAsExcelTypesThem() {
		WorksheetJacob sheet = workbook.getSheetByIndex(0);
		assertEquals("text", sheet.getValue("A1"));
		// Column 1, row 0 is B1, and an integral number comes back without a decimal point.
		assertEquals("3", sheet.getValue(1, 0));
		assertEquals("0.3", sheet.getValue("C1"));
		assertEquals("2024-03-05", sheet.getValue("D1"));
		assertEquals("2024-03-05 14:30:00", sheet.getValue("E1"));
		// F1 and A9 were never written, and both read as empty strings rather than null.
		assertEquals("", sheet.getValue("F1"));
		assertEquals("", sheet.getValue("A9"));
	}

	@Test
	public void setsValuesAndFormulasByAddressAndIndex() {
		WorksheetJacob sheet = workbook.getSheetByIndex(0);
		sheet.setValue("A2", "2");
		// Column 1, row 1 is B2, so C2 = 2 + 5 = 7, and setFormula(0, 2) puts C2*2 = 14 into A3.
		sheet.setValue(1, 1, "5");
		sheet.setFormula("C2", "=A2+B2");
		sheet.setFormula(0, 2, "=C2*2");
		assertEquals("7", sheet.getValue("C2"));
		assertEquals("14", sheet.getValue(0, 2));
		// A3 is the lowest row written, and its zero-based index is 2.
		assertEquals(2, sheet.getLastRowNum());

		sheet.rename("Renamed");
		assertEquals("Renamed", sheet.getSheetName());
	}

	@Test
	public void addsAndFindsSheets() {
		WorksheetJacob added = workbook.addSheet();
		assertEquals("Sheet2", added.getSheetName());
		// An empty new sheet is expected to report 0, the same as a sheet with only its first row.
		assertEquals(0, added.getLastRowNum());
		assertEquals(2, workbook.getSheetCount());
		assertEquals("Sheet2", workbook.getActiveSheet().getSheetName());
		// The new sheet goes in before the active Sheet1, so it takes position 0.
		assertEquals("Sheet2", workbook.getSheetByIndex(0).getSheetName());
		assertEquals("Sheet1", workbook.getSheetByName("Sheet1").getSheetName());
		// A missing name is expected to throw rather than return null.
		assertThrows(RuntimeException.class, () -> workbook.getSheetByName("Missing"));
	}
}
