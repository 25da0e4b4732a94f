/*
 * 测试替身：代替 Excel 工作簿的 Windows 集合及其中唯一的 Window。
 * Item(1) 即该窗口；ActivateNext 激活该窗口后把它放到最后，即激活下一个工作簿。
 */
package excel;

public class Window implements ComObject {

	private final Workbook workbook;

	Window(Workbook workbook) {
		this.workbook = workbook;
	}

	@Override
	public Object get(String member, Object[] args) {
		switch (member) {
		// Only index 1 exists here, while an Excel workbook can have several windows.
		case "item":
			//工作簿只有一个窗口
			if (!Integer.valueOf(1).equals(args[0])) {
				throw new IllegalArgumentException("No window: " + args[0]);
			}
			return this;
		case "activatenext":
			workbook.application.workbooks.activateNext(workbook);
			return null;
		default:
			throw ComObject.unknown(member);
		}
	}
}
