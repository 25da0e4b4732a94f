/*
 * 测试替身：Excel 对象模型（stubs/excel）中每个 COM 对象的接口，由 com.jacob.com.Dispatch 调用。
 * 成员名已转为小写；不认识的成员抛出异常，如同 COM 的“未知名称”。
 */
package excel;

public interface ComObject {

	/**
	 * 读取属性或调用方法
	 */
	Object get(String member, Object[] args) throws Exception;

	/**
	 * 设置属性
	 */
	default void put(String member, Object value) throws Exception {
		throw unknown(member);
	}

	static IllegalArgumentException unknown(String member) {
		return new IllegalArgumentException("Unknown name: " + member);
	}
}
