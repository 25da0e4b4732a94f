/*
 * 测试替身：代替 Excel 的 Worksheet，内容是一个 Apache POI 的 sheet 页。
 * 无参数的 Copy 把本页的值和公式复制到新的未保存工作簿 BookN，并设为活动工作簿。
 */
package excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellCopyPolicy;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Worksheet implements ComObject {

	private static final CellCopyPolicy VALUES_AND_FORMULAS = new CellCopyPolicy.Builder().cellStyle(false).build();

	final Workbook workbook;
	final Sheet sheet;

	Worksheet(Workbook workbook, Sheet sheet) {
		this.workbook = workbook;
		this.sheet = sheet;
	}

	@Override
	public Object get(String member, Object[] args) {
		switch (member) {
		case "name":
			return sheet.getSheetName();
		case "range":
			return new Range(this, CellRangeAddress.valueOf((String) args[0]));
		case "usedrange":
			return usedRange();
		case "copy":
			// Any arguments are ignored: a new workbook always receives values and formulas
			// without cell styles, while Excel honours Before or After and carries the sheet's
			// formatting along.
			copyToNewWorkbook();
			return null;
		default:
			throw ComObject.unknown(member);
		}
	}

	@Override
	public void put(String member, Object value) {
		if (!member.equals("name")) {
			throw ComObject.unknown(member);
		}
		workbook.book.setSheetName(workbook.book.getSheetIndex(sheet), (String) value);
	}

	/**
	 * 从第一个到最后一个有单元格的行列，空页为A1
	 */
	private Range usedRange() {
		int top = -1, bottom = 0, left = Integer.MAX_VALUE, right = 0;
		for (Row row : sheet) {
			if (row.getLastCellNum() <= 0) {
				continue;
			}
			if (top < 0) {
				top = row.getRowNum();
			}
			bottom = row.getRowNum();
			left = Math.min(left, row.getFirstCellNum());
			right = Math.max(right, row.getLastCellNum() - 1);
		}
		return new Range(this, top < 0 ? new CellRangeAddress(0, 0, 0, 0) : new CellRangeAddress(top, bottom, left, right));
	}

	private void copyToNewWorkbook() {
		Application application = workbook.application;
		Workbook copy = application.workbooks.add(new XSSFWorkbook(), null, "Book" + (++application.bookCount));
		Sheet target = copy.book.createSheet(sheet.getSheetName());
		for (Row row : sheet) {
			Row targetRow = target.createRow(row.getRowNum());
			for (Cell cell : row) {
				CellUtil.copyCell(cell, targetRow.createCell(cell.getColumnIndex()), VALUES_AND_FORMULAS, null);
			}
		}
	}
}
