/*
 * Drives Excel through ExcelApplicationJacob, using files written by ExcelFiles. The first test
 * expects that closing an instance created while Excel was already running leaves Excel running,
 * and that closing the instance created first quits it. The second test expects that workbooks can
 * be opened, found by file or by name, counted and listed, and that the selection follows
 * whichever workbook is activated.
 */
package cbai.util.excel.jacob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellAddress;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;

/**
 * Excel应用程序：启动、连接、关闭，打开与查找工作簿
 */
public class ExcelApplicationJacobTest {

	/**
	 * Treats a null answer from COM as no running Excel.
	 */
	private static boolean excelRunning() {
		return ActiveXComponent.connectToActiveInstance("Excel.Application") != null;
	}

	@Test
	public void closeQuitsOnlyTheExcelItStarted(@TempDir Path dir) throws Exception {
		ExcelApplicationJacob started = new ExcelApplicationJacob();
		ExcelApplicationJacob connected = new ExcelApplicationJacob();
		started.openWorkbook(ExcelFiles.create(dir.resolve("a.xlsx").toFile(), new Object[] { "a" }));
		// A count of 1 shows the second instance sees the same Excel as the first, including the
		// workbook opened through it.
		assertEquals(1, connected.getWorkbookCount());
		connected.close();
		assertTrue(excelRunning());
		started.close();
		assertFalse(excelRunning());

		// The second instance joins the first one's Excel, yet closeForce through it is still
		// expected to quit Excel.
		new ExcelApplicationJacob();
		new ExcelApplicationJacob().closeForce();
		assertFalse(excelRunning());
	}

	@Test
	public void opensFindsAndListsWorkbooks(@TempDir Path dir) throws Exception {
		File file = ExcelFiles.create(dir.resolve("book.xlsx").toFile(), new Object[] { "a", "b" }, new Object[] { "c", "d" });
		// The active cell B2 is saved into the file so that the selection checks below have a cell
		// other than the default A1 to find.
		try (Workbook book = ExcelFiles.read(file); OutputStream out = new FileOutputStream(file)) {
			book.getSheetAt(0).setActiveCell(new CellAddress("B2"));
			book.write(out);
		}
		ExcelApplicationJacob excel = new ExcelApplicationJacob();
		try {
			WorkbookJacob workbook = excel.openWorkbook(file);
			assertEquals("book.xlsx", workbook.getWorkbookName());
			assertEquals(file.getParent(), workbook.getWorkbookDir());
			assertEquals(file.getPath(), workbook.getWorkbookFullPath());
			// Opening the same file again is expected to reuse the open workbook, so the count
			// stays at 1.
			excel.openWorkbook(file);
			assertEquals(1, excel.getWorkbookCount());
			assertEquals(Collections.singletonList(file), excel.getWorkbookList());
			assertEquals(file.getPath(), excel.findExistWorkbook(file).getWorkbookFullPath());
			assertNotNull(excel.findExistWorkbookByName("book.xlsx"));
			assertNull(excel.findExistWorkbookByName("other.xlsx"));
			assertEquals("$B$2", Dispatch.get(excel.getSelection(), "Address").toString());

			excel.openWorkbook(ExcelFiles.create(dir.resolve("other.xlsx").toFile(), new Object[] { "e" }));
			// Once other.xlsx is open and active, setActivate(true) is expected to bring book.xlsx
			// back with its active cell B2, and setActivate(false) to move on to other.xlsx, whose
			// active cell defaults to A1.
			workbook.setActivate(true);
			assertEquals("$B$2", Dispatch.get(excel.getSelection(), "Address").toString());
			workbook.setActivate(false);
			assertEquals("$A$1", Dispatch.get(excel.getSelection(), "Address").toString());
		} finally {
			// Quitting in finally means a failed assertion does not leave Excel running for later
			// tests.
			excel.closeForce();
		}
	}
}
