/*
 * 测试替身：代替 Excel 的 Workbook，内容是一个 Apache POI 工作簿。
 * SaveAs(路径, 44) 即 xlHtml：写成 HTML 页面，之后工作簿就是那个文件；Close(true) 按文件的格式写回。
 */
package excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class Workbook implements ComObject {

	/**
	 * Excel文件格式：HTML
	 */
	private static final int XL_HTML = 44;

	final Application application;
	final org.apache.poi.ss.usermodel.Workbook book;

	/**
	 * 工作簿文件，未保存的新工作簿为null
	 */
	private File file;
	private String name;
	private boolean html;

	Workbook(Application application, org.apache.poi.ss.usermodel.Workbook book, File file, String name) {
		this.application = application;
		this.book = book;
		this.file = file;
		this.name = name;
	}

	@Override
	public Object get(String member, Object[] args) throws Exception {
		switch (member) {
		case "name":
			return name;
		case "path":
			return file == null ? "" : file.getParent();
		case "fullname":
			return file == null ? name : file.getPath();
		case "sheets":
			return new Sheets(this);
		case "activesheet":
			return activeSheet();
		case "activate":
			application.workbooks.active = this;
			return null;
		case "windows":
			return new Window(this);
		case "saveas":
			// Only format 44 changes the output here, and any other format code or extension still
			// writes POI's own workbook type, unlike Excel, which saves in the requested format.
			file = new File((String) args[0]).getAbsoluteFile();
			name = file.getName();
			html = args.length > 1 && args[1].equals(XL_HTML);
			save();
			return null;
		case "close":
			// Close with no argument just discards changes here, whereas Excel asks whether to
			// save a changed workbook.
			if (args.length > 0 && Boolean.TRUE.equals(args[0]) && file != null) {
				save();
			}
			application.workbooks.remove(this);
			return null;
		default:
			throw ComObject.unknown(member);
		}
	}

	Worksheet activeSheet() {
		return new Worksheet(this, book.getSheetAt(book.getActiveSheetIndex()));
	}

	private void save() throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			if (html) {
				writeHtml(new OutputStreamWriter(out, StandardCharsets.UTF_8));
			} else {
				book.write(out);
			}
		}
	}

	/**
	 * 每个sheet页写成一个表格，单元格写其显示文字
	 */
	private void writeHtml(Writer writer) throws Exception {
		DataFormatter formatter = new DataFormatter();
		FormulaEvaluator evaluator = book.getCreationHelper().createFormulaEvaluator();
		writer.write("<html><head><meta charset=\"UTF-8\"></head><body>\n");
		for (Sheet sheet : book) {
			writer.write("<table title=\"" + escape(sheet.getSheetName()) + "\">\n");
			for (Row row : sheet) {
				writer.write("<tr>");
				for (int col = 0; col < row.getLastCellNum(); col++) {
					writer.write("<td>" + escape(formatter.formatCellValue(row.getCell(col), evaluator)) + "</td>");
				}
				writer.write("</tr>\n");
			}
			writer.write("</table>\n");
		}
		writer.write("</body></html>\n");
		writer.flush();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
