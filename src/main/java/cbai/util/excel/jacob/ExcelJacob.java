/*
 * A deprecated single-workbook wrapper: open always starts its own Excel, opens the one file into
 * it, and hands out sheets by name, by 0-based index or as the active sheet. Until open runs, and
 * after a close, workbook is null, and most accessors return null or 0 or do nothing. close(true)
 * saves and closes the workbook, then quits Excel and releases the thread's COM state;
 * closeWorkbookOnly leaves Excel running.
 */
package cbai.util.excel.jacob;

import cbai.util.FileUtil;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@Deprecated
public class ExcelJacob {

	/**
	 * The file to open, fixed at construction.
	 */
	private final File excelFile;
	
	/**
	 * Set by open and cleared by either close method; nearly every accessor checks it first.
	 */
	private Dispatch workbook = null;
	/**
	 * The Excel instance started by open; only close(true) quits it and sets it to null.
	 */
	private ActiveXComponent application = null;
	
	public ExcelJacob(File excelFile) {
		this.excelFile = excelFile;
	}
	
	/**
	 * Initialises COM on this thread and starts a new Excel on every call, never attaching to a
	 * running one; activate brings the workbook to the front.
	 */
	public Dispatch open(boolean activate) {
		ComThread.InitSTA();
		application = new ActiveXComponent("Excel.Application");
		Dispatch.put(application, "Visible", true);
		Dispatch workbooks = Dispatch.get(application, "Workbooks").getDispatch();
		workbook = Dispatch.call(workbooks, "Open", new Object[] { this.excelFile.getAbsolutePath() }).getDispatch();
		if(activate) {
			Dispatch.call(this.workbook, "Activate");
		}
		return workbook;
	}
	
	public Dispatch open() {
		return open(true);
	}
	
	public Dispatch getWorkbook() {
		return workbook;
	}
	
	public String getWorkbookName() {
		if(workbook == null) {
			return null;
		}
		return Dispatch.get(workbook, "name").toString();
	}
	
	public void saveAs(String filePath) {
		if(workbook == null) {
			return;
		}
		// Passes filePath together with a fixed file-format code as the two SaveAs arguments.
		Dispatch.invoke(workbook, "SaveAs", Dispatch.Method, new Object[] { filePath, new Variant(44) }, new int[1]);
	}
	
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
		// "add" is read as a property of Sheets; Excel inserts a blank sheet with its default
		// name, and that new sheet is returned wrapped.
		return new WorksheetJacob(Dispatch.get(Dispatch.get(workbook, "sheets").toDispatch(), "add").toDispatch());
	}
	
	public int getSheetCount() {
		Dispatch dispatch = getSheets();
		if(dispatch == null) {
			return 0;
		}
		return Dispatch.get(dispatch, "count").getInt();
	}
	
	public WorksheetJacob getSheetByName(String name) {
		Dispatch dispatch = getSheets();
		if(dispatch == null) {
			return null;
		}
		return new WorksheetJacob(Dispatch.invoke(dispatch, "Item", Dispatch.Get, new Object[] { name }, new int[1]).toDispatch());
	}
	
	public WorksheetJacob getSheetByIndex(Integer index) {
		Dispatch dispatch = getSheets();
		if(dispatch == null) {
			return null;
		}
		// Callers pass a 0-based index, shifted by one for the 1-based Sheets collection, so 0
		// gets the first sheet; a null Integer fails when unboxed.
		return new WorksheetJacob(Dispatch.invoke(dispatch, "Item", Dispatch.Get, new Object[] { index + 1 }, new int[1]).toDispatch());
	}
	
	public WorksheetJacob getActiveSheet() {
		if(workbook == null) {
			return null;
		}
		return new WorksheetJacob(Dispatch.get(workbook, "ActiveSheet").toDispatch());
	}
	
	public void exportSheetToNewFile(WorksheetJacob sheet) {
		// Copy with no destination makes Excel place the sheet in a new workbook of its own.
		Dispatch.call(sheet.getDispatch(), "Copy");
	}
	
	/**
	 * 关闭工作簿
	 */
	public void close() {
		close(true);
	}
	
	/**
	 * 关闭工作簿
	 * @param closeApp 是否关闭Excel应用程序
	 */
	public void close(boolean closeApp) {
		// Both handles must be set; after closeWorkbookOnly the workbook is null, so this returns
		// without quitting Excel.
		if ((this.application == null) || (this.workbook == null)) {
			return;
		}
		try {
			// Passing true to Close saves changes; the finally block still quits Excel and clears
			// state if that call throws.
			Dispatch.call(this.workbook, "Close", new Object[] { new Variant(true) });
		} finally {
			if (closeApp) {
				this.application.invoke("Quit", new Variant[0]);
				ComThread.Release();
				this.application = null;
			}
			this.workbook = null;
		}
	}
	
	/**
	 * Saves and closes only the workbook; Excel keeps running and the thread's COM state is not
	 * released.
	 */
	public void closeWorkbookOnly() {
		if ((this.application == null) || (this.workbook == null)) {
			return;
		}
		try {
			Dispatch.call(this.workbook, "Close", new Object[] { new Variant(true) });
		}finally {
			this.workbook = null;
		}
	}
	
	/**
	 * Same lookup and copy as ExcelApplicationJacob.initLib: picks x64 or x86 from os.arch and
	 * reuses an existing file in targetDir.
	 */
	public static File initLib(File targetDir) throws FileNotFoundException {
		String arch = System.getProperty("os.arch");
		if(arch.contains("64")) {
			arch = "x64";
		}else {
			arch = "x86";
		}

		String dllName = String.format("jacob-1.20-%s.dll", arch);//x64/x86
		String dllPath = String.format("classpath:cbai/util/excel/jacob/%s", dllName);
		File targetFile = new File(targetDir, dllName);
		if(targetFile.exists()) {
			return targetFile;
		}
		InputStream is = FileUtil.getInputStream(dllPath);
		if(is == null) {
			throw new FileNotFoundException(dllName);
		}
		FileUtil.inputStreamToFile(FileUtil.getInputStream(dllPath), targetFile);
		if(targetFile.exists()) {
			return targetFile;
		}else {
			throw new FileNotFoundException(dllName);
		}
	}
	
}
