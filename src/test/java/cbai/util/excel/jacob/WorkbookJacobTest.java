/*
 * Tests workbook-level operations in a fresh Excel for each test. Each test starts from a
 * book.xlsx with the header row name/count and the data row apple/3, and closeForce quits Excel
 * after it. The tests expect that closing a workbook saves edited values and copied formats to the
 * file. They also expect that saving as HTML renames the workbook and writes displayed values,
 * that exported sheets become unsaved workbooks named Book1 to Book3, and that the deprecated
 * ExcelJacob saves on close and quits its own Excel.
 */
package cbai.util.excel.jacob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jacob.activeX.ActiveXComponent;

/**
 * 工作簿：关闭时保存、复制格式、另存为HTML、sheet页导出；已废弃的ExcelJacob
 */
public class WorkbookJacobTest {

	/**
	 * JUnit gives each test a new temporary directory, so every test gets its own book.xlsx.
	 */
	@TempDir
	Path dir;

	private File file;
	private ExcelApplicationJacob excel;

	@BeforeEach
	public void create() throws Exception {
		file = ExcelFiles.create(dir.resolve("book.xlsx").toFile(), new Object[] { "name", "count" }, new Object[] { "apple", 3 });
		excel = new ExcelApplicationJacob();
	}

	@AfterEach
	public void close() throws Exception {
		excel.closeForce();
	}

	@Test
	public void closeSavesValuesAndCopiedFormats() throws Exception {
		// A solid yellow fill is put on A1 with POI so that there is a format to copy.
		try (Workbook book = ExcelFiles.read(file); OutputStream out = new FileOutputStream(file)) {
			CellStyle style = book.createCellStyle();
			style.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			book.getSheetAt(0).getRow(0).getCell(0).setCellStyle(style);
			book.write(out);
		}
		WorkbookJacob workbook = excel.openWorkbook(file);
		WorksheetJacob sheet = workbook.getSheetByIndex(0);
		sheet.setValue("C2", "saved");
		// Range (0, 0, 0, 0) is the single cell A1, and its format goes to A3:B4, which the
		// asserts below check at B4 and A3.
		sheet.getWorksheetRange(0, 0, 0, 0).copyFormatTo(sheet.getWorksheetRange("A3", "B4"));
		workbook.close();
		// Closing is expected both to save the file and to remove the workbook from Excel.
		assertEquals(0, excel.getWorkbookCount());

		try (Workbook book = ExcelFiles.read(file)) {
			Sheet saved = book.getSheetAt(0);
			assertEquals("saved", saved.getRow(1).getCell(2).getStringCellValue());
			assertEquals(FillPatternType.SOLID_FOREGROUND, saved.getRow(3).getCell(1).getCellStyle().getFillPattern());
			assertEquals(IndexedColors.YELLOW.getIndex(), saved.getRow(2).getCell(0).getCellStyle().getFillForegroundColor());
		}
	}

	@Test
	public void savesAsHtml() throws Exception {
		WorkbookJacob workbook = excel.openWorkbook(file);
		File html = dir.resolve("book.html").toFile();
		workbook.saveAs(html.getPath());
		assertEquals("book.html", workbook.getWorkbookName());
		String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
		// Cells are written as displayed text, so the 3 stored as the double 3.0 shows as 3; the
		// page is the failure message.
		assertTrue(page.contains("<td>apple</td><td>3</td>"), page);
	}

	@Test
	public void exportsSheetsToNewWorkbooks() throws Exception {
		WorkbookJacob workbook = excel.openWorkbook(file);
		// One export each through the active sheet, the sheet name and the sheet object, plus the
		// original workbook, gives four open workbooks.
		workbook.exportSheetToNewFile(workbook.getActiveSheet());
		assertTrue(workbook.exportSheetToNewFile("Sheet1"));
		workbook.getSheetByIndex(0).exportToNewWorkbook();
		assertEquals(4, excel.getWorkbookCount());
		for (String name : new String[] { "Book1", "Book2", "Book3" }) {
			WorkbookJacob copy = excel.findExistWorkbookByName(name);
			// An unsaved new workbook has no path, so its full path is expected to be its name.
			assertEquals(name, copy.getWorkbookFullPath());
			assertEquals("3", copy.getSheetByName("Sheet1").getValue("B2"));
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void deprecatedExcelJacobClosesAndQuitsItsOwnExcel() throws Exception {
		// The shared Excel is quit first, so ExcelJacob starts its own and the null check below
		// shows that it quit it.
		excel.closeForce();
		ExcelJacob excelJacob = new ExcelJacob(file);
		excelJacob.open();
		assertEquals("book.xlsx", excelJacob.getWorkbookName());
		excelJacob.getSheetByIndex(0).setValue("A3", "pear");
		excelJacob.close();
		assertNull(ActiveXComponent.connectToActiveInstance("Excel.Application"));
		try (Workbook book = ExcelFiles.read(file)) {
			assertEquals("pear", book.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
		}
	}
}
