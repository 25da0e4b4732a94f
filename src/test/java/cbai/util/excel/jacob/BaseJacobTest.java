/*
 * Checks that zero-based column numbers become Excel column letters, where 25 is Z, 26 rolls over
 * to AA and 702 to AAA, and that a column and row index pair becomes an A1-style address.
 */
package cbai.util.excel.jacob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * 列字母与单元格地址的边界
 */
public class BaseJacobTest {

	@Test
	public void columnLettersAndPositions() {
		assertEquals("A", BaseJacob.convertNumToColString(0));
		assertEquals("Z", BaseJacob.convertNumToColString(25));
		assertEquals("AA", BaseJacob.convertNumToColString(26));
		assertEquals("AZ", BaseJacob.convertNumToColString(51));
		assertEquals("BA", BaseJacob.convertNumToColString(52));
		assertEquals("ZZ", BaseJacob.convertNumToColString(701));
		assertEquals("AAA", BaseJacob.convertNumToColString(702));
		assertEquals("A1", BaseJacob.getPostion(0, 0));
		// The first argument is the column and the second the row, so column 27 is AB and row
		// index 9 is row 10.
		assertEquals("AB10", BaseJacob.getPostion(27, 9));
	}
}
