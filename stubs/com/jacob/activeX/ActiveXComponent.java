/*
 * 测试替身：代替 Jacob 的 com.jacob.activeX.ActiveXComponent，只认识 stubs/excel 中的 Excel.Application。
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import excel.Application;

public class ActiveXComponent extends Dispatch {

	/**
	 * 启动一个新的Excel
	 */
	public ActiveXComponent(String programId) {
		// Any program ID gives a stub Application, while Jacob starts the COM server the ID names.
		this(new Application(), programId);
	}

	private ActiveXComponent(Application application, String programId) {
		super(application, programId);
	}

	/**
	 * 连接正在运行的Excel，没有时返回null
	 */
	public static ActiveXComponent connectToActiveInstance(String programId) {
		Application running = Application.running();
		return running == null ? null : new ActiveXComponent(running, programId);
	}

	public Variant invoke(String name, Variant... args) {
		return Dispatch.call(this, name, (Object[]) args);
	}
}
