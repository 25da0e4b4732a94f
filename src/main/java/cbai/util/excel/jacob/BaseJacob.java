/*
 * Holds a JACOB Dispatch handle for subclasses and turns zero-based column and row indices into
 * Excel A1-style cell references.
 */
package cbai.util.excel.jacob;

import com.jacob.com.Dispatch;

public class BaseJacob {

	/**
	 * jacob的Dispatch对象实例
	 */
	protected Dispatch dispatch = null;
	
	public BaseJacob(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * 获取jacob的Dispatch对象
	 * @return
	 */
	public Dispatch getDispatch() {
		return dispatch;
	}

	public static String convertNumToColString(int col){
		String colRef = "";
		int excelColNum = col + 1;
		int colRemain = excelColNum;
		while (colRemain > 0){
			int thisPart = colRemain % 26;
			// Letters count in base 26 with no zero digit, so a zero remainder means Z; zero-based
			// col 26 becomes 27, which yields A with 1 left over, then another A, giving "AA".
			if (thisPart == 0){thisPart = 26;}
			colRemain = (colRemain - thisPart) / 26;
			char colChar = (char)(thisPart + 64);
			colRef = colChar + colRef;
		}
		return colRef;
	}
	
	public static String getPostion(int colIndex, int rowIndex){
		// Rows are one-based in Excel, so (0, 0) yields "A1".
		return convertNumToColString(colIndex) + (rowIndex + 1);
	}
}
