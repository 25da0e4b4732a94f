/*
 * Drives the Jacob-based Excel wrapper from the command line: args[0] is the workbook to open, and
 * args[1] is the output path, made absolute before saveAs. The native library must be unpacked and
 * its path stored in jacob.dll.path before ExcelApplicationJacob is constructed. excel.close()
 * runs in finally, so Excel is released even when a step throws.
 */
import java.io.File;

import cbai.util.excel.jacob.ExcelApplicationJacob;
import cbai.util.excel.jacob.WorkbookJacob;
import cbai.util.excel.jacob.WorksheetJacob;

/**
 * 示例：打开用户指定的工作簿，打印各sheet页与第一页的内容，增加汇总页，另存为HTML
 * 用法：ExcelExample 工作簿文件 HTML文件
 */
public class ExcelExample {

	public static void main(String[] args) throws Exception {
		File dll = ExcelApplicationJacob.initLib(new File(System.getProperty("java.io.tmpdir")));
		System.setProperty("jacob.dll.path", dll.getAbsolutePath());

		ExcelApplicationJacob excel = new ExcelApplicationJacob();
		try {
			WorkbookJacob workbook = excel.openWorkbook(new File(args[0]));
			for (int i = 0; i < workbook.getSheetCount(); i++) {
				WorksheetJacob sheet = workbook.getSheetByIndex(i);
				System.out.println(sheet.getSheetName() + " 最后一行: " + sheet.getLastRowNum());
			}

			WorksheetJacob first = workbook.getSheetByIndex(0);
			int lastRow = first.getLastRowNum();
			for (int row = 0; row <= lastRow; row++) {
				StringBuilder line = new StringBuilder();
				// Each printed row stops at its first empty cell, so cells after a gap are not
				// shown; getValue takes the column before the row.
				for (int col = 0; !first.getValue(col, row).isEmpty(); col++) {
					line.append(first.getValue(col, row)).append('\t');
				}
				System.out.println(line);
			}

			WorksheetJacob summary = workbook.addSheet();
			summary.rename("Summary");
			// The loop above counts rows from 0, so lastRow + 1 is the last Excel row: with
			// lastRow 9 on a sheet named Data the formula is =COUNTA('Data'!A1:A10).
			summary.setFormula("A1", "=COUNTA('" + first.getSheetName() + "'!A1:A" + (lastRow + 1) + ")");
			System.out.println("A列已用行数: " + summary.getValue("A1"));
			first.getWorksheetRange("A1", "A1").copyFormatTo(summary.getWorksheetRange("A1", "A1"));

			workbook.saveAs(new File(args[1]).getAbsolutePath());
			workbook.close();
		} finally {
			excel.close();
		}
	}
}
