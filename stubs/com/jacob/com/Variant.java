/*
 * 测试替身：代替 Jacob 的 com.jacob.com.Variant，保存 stubs/excel 返回的 Java 值及其 COM 类型。
 */
package com.jacob.com;

import java.math.BigDecimal;
import java.util.Date;

public class Variant {

	public static final short VariantEmpty = 0;
	public static final short VariantNull = 1;
	public static final short VariantShort = 2;
	public static final short VariantInt = 3;
	public static final short VariantFloat = 4;
	public static final short VariantDouble = 5;
	public static final short VariantCurrency = 6;
	public static final short VariantDate = 7;
	public static final short VariantString = 8;
	public static final short VariantDispatch = 9;
	public static final short VariantError = 10;
	public static final short VariantBoolean = 11;
	public static final short VariantVariant = 12;
	public static final short VariantObject = 13;
	public static final short VariantDecimal = 14;

	final Object value;

	private final short vt;

	public Variant(boolean value) {
		this((Object) value);
	}

	public Variant(int value) {
		this((Object) value);
	}

	Variant(Object value) {
		this.value = value;
		if (value == null) {
			vt = VariantEmpty;
		} else if (value instanceof Boolean) {
			vt = VariantBoolean;
		} else if (value instanceof Integer) {
			vt = VariantInt;
		} else if (value instanceof Double) {
			vt = VariantDouble;
		} else if (value instanceof Date) {
			vt = VariantDate;
		} else if (value instanceof Dispatch) {
			vt = VariantDispatch;
		} else {
			// Every other type, such as BigDecimal, is tagged VariantString here, where Jacob
			// records the value's own type.
			vt = VariantString;
		}
	}

	public short getvt() {
		return vt;
	}

	/**
	 * Any Number is converted here, while Jacob's getInt throws unless the type is VariantInt.
	 */
	public int getInt() {
		return ((Number) value).intValue();
	}

	public String getString() {
		return (String) value;
	}

	public double getDouble() {
		return ((Number) value).doubleValue();
	}

	public Date getJavaDate() {
		return (Date) value;
	}

	public BigDecimal getDecimal() {
		return (BigDecimal) value;
	}

	public Dispatch getDispatch() {
		return (Dispatch) value;
	}

	public Dispatch toDispatch() {
		return (Dispatch) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
