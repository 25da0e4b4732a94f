/*
 * 测试替身：代替 Jacob 的 com.jacob.com.Dispatch，不经 COM，直接调用 stubs/excel 中 Excel 对象模型的成员。
 * 成员名按 COM 的习惯忽略大小写；get、call、invoke 都可访问属性与方法。
 */
package com.jacob.com;

import excel.ComObject;

import java.util.Locale;

public class Dispatch {

	/**
	 * 所代表的Excel对象
	 */
	final ComObject target;

	private final String programId;

	protected Dispatch(ComObject target, String programId) {
		this.target = target;
		this.programId = programId;
	}

	public String getProgramId() {
		return programId;
	}

	public static Variant get(Dispatch dispatch, String name) {
		return call(dispatch, name, new Object[0]);
	}

	public static void put(Dispatch dispatch, String name, Object value) {
		try {
			dispatch.target.put(name.toLowerCase(Locale.ROOT), unwrap(value));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public static Variant call(Dispatch dispatch, String name) {
		return call(dispatch, name, new Object[0]);
	}

	public static Variant call(Dispatch dispatch, String name, Object... args) {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = unwrap(args[i]);
		}
		try {
			Object result = dispatch.target.get(name.toLowerCase(Locale.ROOT), values);
			return new Variant(result instanceof ComObject ? new Dispatch((ComObject) result, null) : result);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * wFlags and uArgErr are ignored and every request goes through call, unlike Jacob, where
	 * wFlags picks property get, property put or method call.
	 */
	public static Variant invoke(Dispatch dispatch, String name, int wFlags, Object[] args, int[] uArgErr) {
		return call(dispatch, name, args);
	}

	private static Object unwrap(Object value) {
		return value instanceof Variant ? ((Variant) value).value : value;
	}

	private static RuntimeException failure(Exception e) {
		return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
	}
}
