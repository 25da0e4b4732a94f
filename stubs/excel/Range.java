/*
 * 测试替身：代替 Excel 的 Range。读写值与公式，按 Excel 的类型读回值；Copy 记入剪贴板，
 * PasteSpecial(-4122) 即 xlPasteFormats：目标单元格取复制来的单元格的样式。
 */
package excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;

public class Range implements ComObject {

	/**
	 * Excel输入时当作数字的文字
	 */
	private static final String NUMBER = "[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?";

	private final Worksheet worksheet;
	private final CellRangeAddress area;

	Range(Worksheet worksheet, CellRangeAddress area) {
		this.worksheet = worksheet;
		this.area = area;
	}

	@Override
	public Object get(String member, Object[] args) {
		switch (member) {
		case "value":
			// Only the top-left cell's value is returned, even for a multi-cell range, where Excel
			// returns an array holding every cell's value.
			return value();
		case "address":
			return area.formatAsString(null, true);
		case "copy":
			worksheet.workbook.application.clipboard = this;
			return null;
		case "pastespecial":
			// The paste-type argument is ignored and only formats are pasted, while Excel pastes
			// whatever the type argument asks for.
			pasteFormats(worksheet.workbook.application.clipboard);
			return null;
		default:
			throw ComObject.unknown(member);
		}
	}

	@Override
	public void put(String member, Object value) {
		String text = String.valueOf(value);
		if (member.equals("formula") && text.startsWith("=")) {
			for (CellAddress address : area) {
				cell(address).setCellFormula(text.substring(1));
			}
		} else if (member.equals("value") || member.equals("formula")) {
			for (CellAddress address : area) {
				Cell cell = cell(address);
				cell.setBlank();
				// Only plain decimal or exponent text becomes a number here, while Excel also
				// converts entries such as percentages and dates.
				if (text.matches(NUMBER)) {
					cell.setCellValue(Double.parseDouble(text));
				} else if (!text.isEmpty()) {
					cell.setCellValue(text);
				}
			}
		} else {
			throw ComObject.unknown(member);
		}
	}

	/**
	 * 左上单元格的值，公式取POI计算的结果
	 */
	private Object value() {
		Cell cell = existingCell(area.getFirstRow(), area.getFirstColumn());
		CellValue value = cell == null ? null : worksheet.workbook.book.getCreationHelper().createFormulaEvaluator().evaluate(cell);
		if (value == null) {
			return null;
		}
		switch (value.getCellType()) {
		case NUMERIC:
			return DateUtil.isCellDateFormatted(cell) ? DateUtil.getJavaDate(value.getNumberValue()) : (Object) value.getNumberValue();
		case STRING:
			return value.getStringValue();
		case BOOLEAN:
			return value.getBooleanValue();
		case ERROR:
			return FormulaError.forInt(value.getErrorValue()).getString();
		default:
			return null;
		}
	}

	/**
	 * 目标单元格按位置依次取源范围的样式，目标比源大时源范围重复平铺；只在同一工作簿内
	 */
	private void pasteFormats(Range from) {
		int rows = from.area.getLastRow() - from.area.getFirstRow() + 1;
		int cols = from.area.getLastColumn() - from.area.getFirstColumn() + 1;
		for (CellAddress address : area) {
			Cell source = from.existingCell(from.area.getFirstRow() + (address.getRow() - area.getFirstRow()) % rows,
					from.area.getFirstColumn() + (address.getColumn() - area.getFirstColumn()) % cols);
			CellStyle style = source == null ? from.worksheet.workbook.book.getCellStyleAt(0) : source.getCellStyle();
			cell(address).setCellStyle(style);
		}
	}

	private Cell existingCell(int rowIndex, int colIndex) {
		Row row = worksheet.sheet.getRow(rowIndex);
		return row == null ? null : row.getCell(colIndex);
	}

	private Cell cell(CellAddress address) {
		Sheet sheet = worksheet.sheet;
		Row row = sheet.getRow(address.getRow());
		if (row == null) {
			row = sheet.createRow(address.getRow());
		}
		Cell cell = row.getCell(address.getColumn());
		return cell == null ? row.createCell(address.getColumn()) : cell;
	}
}
