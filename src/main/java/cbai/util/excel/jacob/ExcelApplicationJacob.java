/*
 * Wraps one COM connection to Excel for the calling thread. The constructor sets up a
 * single-threaded apartment, attaches to a running Excel or starts one, and makes its window
 * visible. Workbooks are then reached through this object: either one already loaded, found by
 * name or by canonical path, or a file opened into the same instance. Each WorkbookJacob keeps
 * this object as its owner. The newInstance flag records whether this object started Excel, so
 * close quits only an instance it created, while closeForce quits in every case. ComThread.InitSTA
 * and ComThread.Release are paired per thread, so construct and close on the same thread.
 */
package cbai.util.excel.jacob;

import cbai.util.FileUtil;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExcelApplicationJacob {

	/**
	 * COM handle to Excel, set to null by close or closeForce; both return early when it is
	 * already null.
	 */
	private ActiveXComponent application = null;

	/**
	 * True only when the constructor had to start Excel itself; close reads it to decide whether
	 * to send Quit.
	 */
	private boolean newInstance = false;
	
	public ExcelApplicationJacob(boolean newApp) {
		//优先连接已经打开的应用程序，若无再创建新的应用实例
		ComThread.InitSTA();
		// With newApp true the lookup is skipped, so application stays null and a fresh instance
		// is always started below.
		if(!newApp){
			application = ActiveXComponent.connectToActiveInstance("Excel.Application");
		}
		if(application != null){
			newInstance = false;
		}else{
			application = new ActiveXComponent("Excel.Application");
			newInstance = true;
		}
		// Either branch must leave a component with a program id; otherwise construction fails
		// before the window is touched.
		if (application == null || application.getProgramId() == null) {
			throw new RuntimeException("Application is null");
		}
		// Attached and new instances are both made visible, so a hidden Excel that was attached to
		// also becomes visible.
		setVisible(true);
	}
	
	/**
	 * Defaults to attaching to a running Excel when there is one.
	 */
	public ExcelApplicationJacob() {
		this(false);
	}
	
	/**
	 * 设置Excel窗口是否可见
	 * @param visible true：可见 false：不可见
	 */
    public void setVisible(boolean visible){
		Dispatch.put(application, "Visible", visible);
	}

    /**
     * 获取jacob的ActiveXComponent(extends Dispatch)对象
     * @return
     */
    public ActiveXComponent getApplication(){
    	return application;
    }
    
    /**
     * 打开excel达到操作文件的目的
     * @param excelFile excel文件
     * @return WorkbookJacob对象
     */
    public WorkbookJacob openWorkbook(File excelFile){
    	// Reuses a workbook already loaded in this instance so the same file is not opened twice;
    	// only otherwise is the file opened, without activating its window.
    	WorkbookJacob wb = findExistWorkbook(excelFile);
    	if(wb == null){
    		wb = new WorkbookJacob(this, excelFile);
    		wb.open(false); 
    	}
		return wb;
	}
    
    /**
     * 打开当前excel程序下已存在的excel文件
     * @param findName 文件名
     * @return
     */
    public WorkbookJacob findExistWorkbookByName(String findName) {
		Dispatch workbooks = Dispatch.get(application, "Workbooks").getDispatch();
		int wbCount = Dispatch.get(workbooks, "Count").getInt();
		// COM collections are 1-based, so the loop runs from 1 to Count; with zero workbooks it
		// returns null at once, and the first exact, case-sensitive name match wins.
		for (int i = 1; i <= wbCount; i++) {
			Dispatch wb = Dispatch.call(workbooks, "Item", new Object[] { i }).toDispatch();
			String name = Dispatch.call(wb, "Name").getString();
			if(findName.equals(name)){
				return new WorkbookJacob(this, wb);
			}
		}
		return null;
	}
    
    /**
     * 打开当前excel程序下已存在的excel文件
     * @param excelFile excel文件
     * @return WorkbookJacob对象
     */
    public WorkbookJacob findExistWorkbook(File excelFile) {
    	Dispatch workbooks = Dispatch.get(application, "Workbooks").getDispatch();
    	int wbCount = Dispatch.get(workbooks, "Count").getInt();
    	// Each loaded workbook's Path and Name are joined and compared with the requested file in
    	// canonical form, so relative paths and ".." parts resolve to the same file.
    	for (int i = 1; i <= wbCount; i++) {
    		Dispatch wb = Dispatch.call(workbooks, "Item", new Object[] { i }).toDispatch();
    		String path = Dispatch.call(wb, "Path").getString();
    		String name = Dispatch.call(wb, "Name").getString();
    		File file = new File(path, name);
    		// A workbook whose path cannot be canonicalised is skipped instead of aborting the
    		// whole search.
    		try {
    			if(file.getCanonicalPath().equals(excelFile.getCanonicalPath())) {
    				return new WorkbookJacob(this, wb);
    			}
			} catch (IOException e) {
			}
    	}
    	return null;
    }
    
    /**
     * 获取当前应用中的WORKBOOK数量
     * @return
     */
    public int getWorkbookCount() {
    	Dispatch workbooks = Dispatch.get(application, "Workbooks").getDispatch();
    	return Dispatch.get(workbooks, "Count").getInt();
    }
    
    /**
     * 取当前excel窗口选中的cell、单元格，返回
     * @return
     */
    public Dispatch getSelection() {
    	// The result follows whatever Excel currently has selected in its active window, not any
    	// particular workbook.
    	return Dispatch.get(application, "Selection").toDispatch();
    }
    
    /**
     * 获取当前excel程序下所有已打开的文件
     * @return
     */
    public List<File> getWorkbookList() {
    	List<File> list = new ArrayList<File>();
    	Dispatch workbooks = Dispatch.get(application, "Workbooks").getDispatch();
    	int wbCount = Dispatch.get(workbooks, "Count").getInt();
    	for (int i = 1; i <= wbCount; i++) {
    		Dispatch wb = Dispatch.call(workbooks, "Item", new Object[] { i }).toDispatch();
    		String path = Dispatch.call(wb, "Path").getString();
    		String name = Dispatch.call(wb, "Name").getString();
			// Entries come in collection order and, unlike findExistWorkbook, are not
			// canonicalised.
			list.add(new File(path, name));
    	}
    	return list;
    }

    /**
     * 使jacob释放对应excel应用程序，释放COM相关资源
     * @throws IOException
     */
    public void close() throws IOException{
    	if(application == null) {
			return;
		}
    	// When Excel was only attached to, it is left running for its user, but the thread's COM
    	// state is still released below.
    	if(newInstance) {
    		//ExcelApplicationJacob新建的才关闭
    		application.invoke("Quit", new Variant[0]);
    	}
		newInstance = false;
    	ComThread.Release();
    	application = null;
    }

    /**
     * 忽略newInstance使jacob释放对应excel应用程序，释放COM相关资源
     * @throws IOException
     */
    public void closeForce() throws IOException{
    	if(application == null) {
			return;
		}
    	// Quits without checking newInstance, so an Excel that was only attached to is closed as
    	// well.
    	application.invoke("Quit", new Variant[0]);
		newInstance = false;
    	ComThread.Release();
    	application = null;
    }
    
    /**
     * Copies the JACOB native library matching the JVM architecture from the classpath into
     * targetDir and returns that file. For example, os.arch "amd64" contains "64" and selects the
     * x64 name, while "x86" selects the x86 name. An existing file of that name is returned as it
     * is, without being replaced. If the classpath resource is missing, or the file still does not
     * exist after copying, a FileNotFoundException naming the library is thrown.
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
