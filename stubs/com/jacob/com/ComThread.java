/*
 * 测试替身：代替 Jacob 的 com.jacob.com.ComThread。没有 COM 套间需要初始化或释放。
 */
package com.jacob.com;

public class ComThread {

	public static void InitSTA() {
	}

	public static void Release() {
	}
}
