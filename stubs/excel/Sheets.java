/*
 * 测试替身：代替 Excel 的 Sheets 集合。Item 按名称或从1开始的序号取 sheet 页，没有时抛出异常。
 */
package excel;

import org.apache.poi.ss.usermodel.Sheet;

public class Sheets implements ComObject {

	private final Workbook workbook;

	Sheets(Workbook workbook) {
		this.workbook = workbook;
	}

	@Override
	public Object get(String member, Object[] args) {
		org.apache.poi.ss.usermodel.Workbook book = workbook.book;
		switch (member) {
		case "count":
			return book.getNumberOfSheets();
		case "item":
			Sheet sheet = args[0] instanceof Integer ? book.getSheetAt((Integer) args[0] - 1) : book.getSheet((String) args[0]);
			if (sheet == null) {
				throw new IllegalArgumentException("No sheet: " + args[0]);
			}
			return new Worksheet(workbook, sheet);
		// Before, After, Count and Type arguments are ignored here, unlike in Excel's Sheets.Add.
		case "add":
			//新页名SheetN取下一个空闲编号，插在活动页之前并设为活动页
			int number = 1;
			while (book.getSheet("Sheet" + number) != null) {
				number++;
			}
			int index = book.getActiveSheetIndex();
			Sheet added = book.createSheet("Sheet" + number);
			book.setSheetOrder(added.getSheetName(), index);
			book.setActiveSheet(index);
			return new Worksheet(workbook, added);
		default:
			throw ComObject.unknown(member);
		}
	}
}
