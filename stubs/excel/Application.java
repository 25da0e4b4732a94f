/*
 * 测试替身：代替 Excel.Application。正在运行的 Excel 记在本进程内，Quit 后不再运行。
 */
package excel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;

public class Application implements ComObject {

	private static final List<Application> RUNNING = new ArrayList<Application>();

	final Workbooks workbooks = new Workbooks(this);

	/**
	 * 剪贴板：最近一次Copy的单元格范围
	 */
	Range clipboard;

	/**
	 * 新建工作簿BookN的编号
	 */
	int bookCount;

	public Application() {
		RUNNING.add(this);
	}

	/**
	 * 正在运行的Excel，没有时返回null
	 */
	public static Application running() {
		return RUNNING.isEmpty() ? null : RUNNING.get(0);
	}

	@Override
	public Object get(String member, Object[] args) {
		switch (member) {
		case "workbooks":
			return workbooks;
		case "selection":
			return selection();
		case "quit":
			RUNNING.remove(this);
			return null;
		default:
			throw ComObject.unknown(member);
		}
	}

	@Override
	public void put(String member, Object value) {
		//没有窗口，Visible只被接受
		if (!member.equals("visible")) {
			// Visible changes nothing here, unlike Excel, where it shows or hides the window.
			throw ComObject.unknown(member);
		}
	}

	/**
	 * 活动工作簿中活动sheet页的活动单元格，按文件中保存的位置
	 */
	private Range selection() {
		if (workbooks.active == null) {
			return null;
		}
		Worksheet worksheet = workbooks.active.activeSheet();
		CellAddress cell = worksheet.sheet.getActiveCell();
		if (cell == null) {
			cell = new CellAddress(0, 0);
		}
		// Only the active cell, unlike Excel, whose Selection is the whole selected range.
		return new Range(worksheet, new CellRangeAddress(cell.getRow(), cell.getRow(), cell.getColumn(), cell.getColumn()));
	}
}
