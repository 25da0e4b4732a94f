/*
 * Wraps one worksheet Dispatch and reads or writes single cells, by A1-style address or by 0-based
 * column and row, through the Value or Formula property of the cell's Range. Reads go through
 * variant2String, which turns each COM variant type into display text. Doubles are cut to at most
 * ten decimals, and dates use the day, second or millisecond pattern depending on their precision.
 * It also renames the sheet, builds WorksheetRange objects and finds the last used row from the
 * UsedRange address.
 */
package cbai.util.excel.jacob;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * sheet页操作封装
 * 
 */
public class WorksheetJacob extends BaseJacob {

	public WorksheetJacob(Dispatch dispatch) {
		super(dispatch);
	}

	/**
	 * 取单元格值的类型
	 */
	public static enum CellValueType {
		
		/**
		 * Each constant holds the COM property name that is written or read on a Range.
		 */
		VALUE("Value"), FORMULA("Formula");
		
		private String type;
		
		private CellValueType(String type) {
			this.type = type;
		}
		
		public String getType() {
			return type;
		}
		
		@Override
		public String toString() {
			return type;
		}
	}
	
	/**
	 * 设置日期类型单元格值格式
	 */
	private String dateFormat = "yyyy-MM-dd";
	/**
	 * Used for dates that are not at local midnight but have whole seconds.
	 */
	private String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Used for dates that carry milliseconds.
	 */
	private String dateTimeMillisFormat = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * 设置sheet页签
	 * @param newName
	 */
	public void rename(String newName) {
		Dispatch.put(dispatch, "name", newName);
	}

	/**
	 * 获取sheet页名称
	 * @return
	 */
	public String getSheetName() {
		return Dispatch.get(dispatch, "name").toString();
	}

	/**
	 * 设置单元格值，基于EXCEL基数，单元格地址格式：A1，从1开始
	 * @param position 单元格位置，eg：A1
	 * @param value 需要设置的值
	 */
	public void setValue(String position, String value) {
		setValue(position, CellValueType.VALUE, value);
	}

	/**
	 * 设置单元格值，单元格地址格式：A1，从1开始
	 * @param colIndex 列索引，从0开始
	 * @param rowIndex 行索引，从0开始
	 * @param value 需要设置的值
	 */
	public void setValue(int colIndex, int rowIndex, String value) {
		// Indices are 0-based; getPostion turns them into an address before delegating.
		setValue(getPostion(colIndex, rowIndex), value);
	}

	/**
	 * 设置单元格公式，基于EXCEL基数，单元格地址格式：A1，从1开始
	 * @param position 单元格位置，eg：A1
	 * @param value 需要设置的值
	 */
	public void setFormula(String position, String value) {
		setValue(position, CellValueType.FORMULA, value);
	}

	/**
	 * 设置单元格公式，单元格地址格式：A1，从1开始
	 * @param colIndex 列索引，从0开始
	 * @param rowIndex 行索引，从0开始
	 * @param value 需要设置的值
	 */
	public void setFormula(int colIndex, int rowIndex, String value) {
		setFormula(getPostion(colIndex, rowIndex), value);
	}
	
	/**
	 * 设置单元格值或公式，基于EXCEL基数，单元格地址格式：A1，从1开始
	 * @param position 单元格位置，eg：A1
	 * @param type 值类型
	 * @param value 需要设置的值
	 */
	private void setValue(String position, CellValueType type, String value) {
		// The property name comes from type, so the same two calls serve both values and formulas.
		Dispatch cell = Dispatch.invoke(dispatch, "Range", Dispatch.Get, new Object[] { position }, new int[1]).toDispatch();
		Dispatch.put(cell, type.getType(), value);
	}

	/**
	 * 获取指定单元格值
	 * @param position 单元格地址
	 * @return
	 */
	public String getValue(String position) {
		Dispatch cell = Dispatch.invoke(dispatch, "Range", Dispatch.Get, new Object[] { position }, new int[1]).toDispatch();
		// Only Value is read, so a formula cell yields its computed result, not its formula text.
		return variant2String(Dispatch.get(cell, CellValueType.VALUE.getType()));
	}
	
	/**
	 * 获取指定范围
	 * @param tlColIndex
	 * @param tlRowIndex
	 * @param brColIndex
	 * @param brRowIndex
	 * @return
	 */
	public WorksheetRange getWorksheetRange(int tlColIndex, int tlRowIndex, int brColIndex, int brRowIndex) {
		// Both corners are converted separately, and WorksheetRange joins them into one range.
		return new WorksheetRange(this, getPostion(tlColIndex, tlRowIndex), getPostion(brColIndex, brRowIndex));
	}
	
	/**
	 * 获取指定范围
	 * @param tlPosition 开始单元格
	 * @param brPosition 结束单元格
	 * @return
	 */
	public WorksheetRange getWorksheetRange(String tlPosition, String brPosition) {
		return new WorksheetRange(this, tlPosition, brPosition);
	}

	/**
	 * 获取指定单元格值，单元格地址格式：A1，从1开始
	 * @param colIndex 列索引，从0开始
	 * @param rowIndex 行索引，从0开始
	 * @return
	 */
	public String getValue(int colIndex, int rowIndex) {
		return getValue(getPostion(colIndex, rowIndex));
	}

	/**
	 * 页签里有值的最大行索引（从0开始），若无值默认返回0
	 * @return
	 */
	public int getLastRowNum() {
		// UsedRange.Address is absolute, such as "$A$1:$D$12": the text after the last "$" is the
		// bottom row, 12, and subtracting one gives 0-based 11. An empty sheet reports "$A$1",
		// which gives 0.
		Dispatch usedRange = Dispatch.get(this.dispatch, "UsedRange").toDispatch();
		String address = Dispatch.get(usedRange, "Address").toString();
		return Integer.parseInt(address.substring(address.lastIndexOf("$") + 1)) - 1;
	}

	/**
	 * 导出Sheet成单独文件，由ExcelJacob提供文件导出的对象
	 */
	public void exportToNewWorkbook() {
		// Copy with no destination makes Excel put the sheet into a new workbook.
		Dispatch.call(this.dispatch, "Copy");
	}


	// ###########Private

	private String variant2String(Variant variant) {
		// getvt reports the variant's COM type, which picks the branch; types not listed fall back
		// to toString.
		short type = variant.getvt();
		String value = "";
		switch (type) {
		case Variant.VariantEmpty:
		case Variant.VariantNull:
			// Empty and null cells become an empty string, never null.
			value = "";
			break;
		case Variant.VariantShort:// 短整形
		case Variant.VariantInt:// 整形
		case Variant.VariantFloat:
			value = variant.toString();
			break;
		case Variant.VariantDouble:// 双精度
			// Doubles go through doubleToString, so they print with no exponent and at most ten
			// decimals.
			value = doubleToString(variant.getDouble());
			break;
		case Variant.VariantCurrency:// 货币
			value = variant.toString();
			break;
		case Variant.VariantDate:// 日期
			Date date = variant.getJavaDate();
			if (date != null) {
				// 按本地时区判断是否为整天
				long localTime = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
				// Adding the default zone offset turns UTC millis into local clock millis, and a
				// remainder of 0 modulo one day (86,400,000 ms) means local midnight. For example,
				// with a +8 h offset, 16 h UTC past a day boundary becomes 24 h, the remainder is
				// 0, and only the date pattern is used.
				long mod = localTime % (3600L * 24 * 1000);
				if (mod == 0) {// 忽略时分秒毫秒
					value = new SimpleDateFormat(dateFormat).format(date);
				} else if (date.getTime() % 1000 == 0) {// 忽略毫秒
					value = new SimpleDateFormat(dateTimeFormat).format(date);
				} else {
					value = new SimpleDateFormat(dateTimeMillisFormat).format(date);
				}
			}
			break;
		case Variant.VariantString:
		case Variant.VariantDispatch:
		case Variant.VariantError:
		case Variant.VariantBoolean:// 布尔
		case Variant.VariantVariant:
		case Variant.VariantObject:
			value = variant.toString();
			break;
		case Variant.VariantDecimal:// 高精度小数
			// toPlainString keeps every digit and never uses an exponent.
			value = variant.getDecimal().toPlainString();
			break;
		default:
			value = variant.toString();
			break;
		}
		return value;
	}

	/**
	 * Values with scale 0 print unchanged; others are cut toward zero at ten decimals, and
	 * trailing zeros are dropped. So 3.0 gives 3, 2.5 gives 2.5, 1.0E10 gives 10000000000 and
	 * 0.12345678912 gives 0.1234567891.
	 */
	private String doubleToString(double d) {
		BigDecimal b = BigDecimal.valueOf(d);
		if (b.scale() == 0) {
			return b.toPlainString();
		}
		b = b.setScale(10, RoundingMode.DOWN);
		return b.stripTrailingZeros().toPlainString();
	}
}
