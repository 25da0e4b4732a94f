/*
 * 测试替身：代替 Excel 的 Workbooks 集合。Open 用 Apache POI 读入 .xlsx 或 .xls 文件。
 */
package excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.WorkbookFactory;

public class Workbooks implements ComObject {

	private final Application application;

	private final List<Workbook> list = new ArrayList<Workbook>();

	/**
	 * 活动工作簿
	 */
	Workbook active;

	Workbooks(Application application) {
		this.application = application;
	}

	@Override
	public Object get(String member, Object[] args) throws Exception {
		switch (member) {
		case "count":
			return list.size();
		case "item":
			return list.get((Integer) args[0] - 1);
		case "open":
			// Opening a file that is already open adds a second entry here, whereas Excel returns
			// the workbook that is already open.
			File file = new File((String) args[0]).getAbsoluteFile();
			try (InputStream in = new FileInputStream(file)) {
				return add(WorkbookFactory.create(in), file, file.getName());
			}
		default:
			throw ComObject.unknown(member);
		}
	}

	/**
	 * 加入工作簿并设为活动工作簿
	 */
	Workbook add(org.apache.poi.ss.usermodel.Workbook book, File file, String name) {
		Workbook workbook = new Workbook(application, book, file, name);
		list.add(workbook);
		active = workbook;
		return workbook;
	}

	/**
	 * 激活下一个工作簿
	 */
	void activateNext(Workbook workbook) {
		active = list.get((list.indexOf(workbook) + 1) % list.size());
	}

	void remove(Workbook workbook) {
		list.remove(workbook);
		if (active == workbook) {
			active = list.isEmpty() ? null : list.get(list.size() - 1);
		}
	}
}
