/*
 * Test helper that uses Apache POI to write a one-sheet .xlsx with one row per argument array, and
 * reads any workbook file back through WorkbookFactory.
 */
package cbai.util.excel.jacob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 测试用：用POI写出和读回工作簿文件
 */
public class ExcelFiles {

	/**
	 * 写出只有一个sheet页Sheet1的工作簿，每个数组为一行：文字、数字，或按给定格式显示的日期（Date后跟格式）
	 */
	public static File create(File file, Object[]... rows) throws Exception {
		try (Workbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = book.createSheet("Sheet1");
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				// i walks the array and col counts cells, because a Date uses two elements: the
				// date and the format string after it. For example, {date, "yyyy-mm-dd", 3} fills
				// only A and B.
				for (int i = 0, col = 0; i < rows[r].length; i++) {
					Object value = rows[r][i];
					Cell cell = row.createCell(col++);
					if (value instanceof Number) {
						// Every Number is stored as a double, so 3 becomes a numeric cell holding
						// 3.0.
						cell.setCellValue(((Number) value).doubleValue());
					} else if (value instanceof Date) {
						// Each date gets its own new style, so dates with different formats do not
						// share one.
						CellStyle style = book.createCellStyle();
						style.setDataFormat(book.createDataFormat().getFormat((String) rows[r][++i]));
						cell.setCellValue((Date) value);
						cell.setCellStyle(style);
					} else {
						// Any value that is not a Number or a Date is cast to String.
						cell.setCellValue((String) value);
					}
				}
			}
			book.write(out);
		}
		return file;
	}

	public static Workbook read(File file) throws Exception {
		// The returned Workbook is fully in memory, so it stays usable after the stream closes.
		try (InputStream in = new FileInputStream(file)) {
			return WorkbookFactory.create(in);
		}
	}
}
