/*
 * Immutable value holding one running process's package name, display label, icon, private dirty
 * memory in kB and system flag; TaskInfoProvider builds it and callers only read it afterwards.
 */
package com.peldaro.android.tools.clean;

import android.graphics.drawable.Drawable;

/**
 * One running process: its package, label, icon, memory in kB and whether it is a system app.
 */
public class TaskInfo {
	private final String packageName;
	private final String name;
	private final Drawable icon;
	/**
	 * Kilobytes, filled from the process's total private dirty memory, or 0 when no memory reading
	 * came back.
	 */
	private final int memory;
	private final boolean systemProcess;

	public TaskInfo(String packageName, String name, Drawable icon, int memory, boolean systemProcess) {
		this.packageName = packageName;
		this.name = name;
		this.icon = icon;
		this.memory = memory;
		this.systemProcess = systemProcess;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public int getMemory() {
		return memory;
	}

	public boolean isSystemProcess() {
		return systemProcess;
	}
}
