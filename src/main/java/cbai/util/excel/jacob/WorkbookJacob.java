/*
 * Handle on one workbook inside an ExcelApplicationJacob's Excel instance. ExcelApplicationJacob
 * calls its protected constructors, either for a file still to be opened or around a workbook
 * already loaded. It opens the file through the owner's Workbooks collection, reads its name and
 * paths, and hands out WorksheetJacob wrappers for its sheets. Before open and after close, the
 * accessors find workbook null and return null or 0 or do nothing. As a Closeable it saves and
 * closes the workbook but leaves the owner's Excel running, so the owner still needs closing.
 */
package cbai.util.excel.jacob;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.Closeable;
import java.io.File;

/**
 * 工作簿操作类
 * 
 */
public class WorkbookJacob implements Closeable{

	/**
	 * In the Dispatch constructor this comes from the workbook's FullName, so it is the path Excel
	 * reports.
	 */
	private final File excelFile;
	private Dispatch workbook = null;
	/**
	 * Supplies the Excel instance whose Workbooks collection open uses.
	 */
	private ExcelApplicationJacob ownerApplication = null;
	
	protected WorkbookJacob(ExcelApplicationJacob ownerApplication, File excelFile) {
		this.ownerApplication = ownerApplication;
		this.excelFile = excelFile;
	}
	
	protected WorkbookJacob(ExcelApplicationJacob ownerApplication, Dispatch workbook) {
		this.ownerApplication = ownerApplication;
		this.workbook = workbook;
		// workbook must be assigned first, because getWorkbookFullPath returns null while it is
		// unset, and new File(null) would throw.
		this.excelFile = new File(getWorkbookFullPath());
	}
	
	/**
	 * 获取WORKBOOK时由ExcelApplicationJacob应用程序被创建
	 * @return
	 */
	public ExcelApplicationJacob getOwnerApplication() {
		return ownerApplication;
	}
	
	/**
	 * 打开excel文件
	 * @param activate 设置窗体是否激活、是否在前
	 */
	public void open(boolean activate) {
		// No duplicate check is made here; ExcelApplicationJacob.openWorkbook calls
		// findExistWorkbook before reaching this method.
		Dispatch workbooks = Dispatch.get(this.ownerApplication.getApplication(), "Workbooks").getDispatch();
		workbook = Dispatch.call(workbooks, "Open", new Object[] { this.excelFile.getAbsolutePath() }).getDispatch();
		if(activate) {
			setActivate(true);
		}
	}
	
	/**
	 * 设置窗体是否激活、是否在前
	 * @param activate true:激活模式 false:非激活模式
	 */
	public void setActivate(boolean activate) {
		if(activate) {
			Dispatch.call(this.workbook, "Activate");
		}else {
			//Workbook没有Deactivate方法：激活其窗口后把窗口放到最后，即激活下一个窗口
			Dispatch window = Dispatch.invoke(Dispatch.get(this.workbook, "Windows").toDispatch(), "Item", Dispatch.Get, new Object[] { 1 }, new int[1]).toDispatch();
			Dispatch.call(window, "ActivateNext");
		}
	}
	
	/**
	 * 默认激活打开
	 */
	public void open() {
		open(true);
	}
	
	/**
	 * 获取工作簿
	 * @return
	 */
	public Dispatch getWorkbook() {
		return workbook;
	}
	
	/**
	 * 取excel名
	 */
	public String getWorkbookName() {
		if(workbook == null) {
			return null;
		}
		return Dispatch.get(workbook, "name").toString();
	}
	
	/**
	 * 取文件路径中文件夹
	 * @return
	 */
	public String getWorkbookDir() {
		if(workbook == null) {
			return null;
		}
		// Path is the folder only; for a workbook at C:\data\a.xlsx it gives C:\data, while
		// FullName below gives C:\data\a.xlsx.
		return Dispatch.call(workbook, "Path").getString();
	}

	/**
	 * 取excel文件全路径
	 * @return
	 */
	public String getWorkbookFullPath() {
		if(workbook == null) {
			return null;
		}
		return Dispatch.call(workbook, "FullName").getString();
	}
	
	/**
	 * 另存为到某目录
	 * @param filePath
	 */
	public void saveAs(String filePath) {
		if(workbook == null) {
			return;
		}
		// The same fixed file-format code as in ExcelJacob.saveAs is passed as the second
		// argument.
		Dispatch.invoke(workbook, "SaveAs", Dispatch.Method, new Object[] { filePath, new Variant(44) }, new int[1]);
	}
	
	/**
	 * 取所有sheet页Dispatch
	 * @return
	 */
	public Dispatch getSheets() {
		if(workbook == null) {
			return null;
		}
		return Dispatch.get(workbook, "sheets").toDispatch();
	}
	
	/**
	 * 需要注意的是:
	 * addSheet时会每次会在插入一个空页，页名：Sheet2、Sheet3、Sheet4等，用来代替按名称插入sheet的方式。
	 * 因此新增sheet时，若使用默认命名就不要手动 rename("");
	 * @return
	 */
	public WorksheetJacob addSheet() {
		if(workbook == null) {
			return null;
		}
		return new WorksheetJacob(Dispatch.get(Dispatch.get(workbook, "sheets").toDispatch(), "add").toDispatch());
	}
	
	/**
	 * sheet页总数
	 * @return
	 */
	public int getSheetCount() {
		Dispatch dispatch = getSheets();
		if(dispatch == null) {
			return 0;
		}
		return Dispatch.get(dispatch, "count").getInt();
	}
	
	/**
	 * 打开某excel相应的sheet页
	 * @param name
	 */
	public WorksheetJacob getSheetByName(String name) {
		Dispatch dispatch = getSheets();
		if(dispatch == null) {
			return null;
		}
		return new WorksheetJacob(Dispatch.invoke(dispatch, "Item", Dispatch.Get, new Object[] { name }, new int[1]).toDispatch());
	}
	
	/**
	 * 打开某excel相应的sheet页
	 * @param index
	 */
	public WorksheetJacob getSheetByIndex(Integer index) {
		Dispatch dispatch = getSheets();
		if(dispatch == null) {
			return null;
		}
		// Callers pass a 0-based index, shifted by one for the 1-based Sheets collection, so 0
		// gets the first sheet.
		return new WorksheetJacob(Dispatch.invoke(dispatch, "Item", Dispatch.Get, new Object[] { index + 1 }, new int[1]).toDispatch());
	}
	
	/**
	 * 获取当前激活sheet页
	 * @return
	 */
	public WorksheetJacob getActiveSheet() {
		if(workbook == null) {
			return null;
		}
		return new WorksheetJacob(Dispatch.get(workbook, "ActiveSheet").toDispatch());
	}
	
	/**
	 * sheet页导出成新的文件
	 * @param sheet
	 */
	public void exportSheetToNewFile(WorksheetJacob sheet) {
		Dispatch.call(sheet.getDispatch(), "Copy");
	}
	
	/**
	 * sheet页导出成新的文件
	 * @param sheetName
	 */
	public boolean exportSheetToNewFile(String sheetName) {
		WorksheetJacob sheet = getSheetByName(sheetName);
		// getSheetByName returns null only when the workbook is not open, so false comes back only
		// in that case.
		if(sheet != null) {
			Dispatch.call(sheet.getDispatch(), "Copy");
			return true;
		}
		return false;
	}

	@Override
	public void close() {
		// A second close, or a close before open, does nothing.
		if (workbook == null) {
			return;
		}
		try {
			//保存退出
			Dispatch.call(this.workbook, "Close", new Object[] { new Variant(true) });
		} finally {
			// Cleared in finally, so a Close that throws is not attempted again by a later close.
			this.workbook = null;
		}
	}
	
}
