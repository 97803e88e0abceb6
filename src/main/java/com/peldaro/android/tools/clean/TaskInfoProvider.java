/*
 * Builds TaskInfo entries from a list of running processes that the caller supplies. getAllTask
 * keeps the processes whose importance passes a strict bound, and getTask reads each one's memory
 * through ActivityManager and its label, icon and system flag through PackageManager. The process
 * name doubles as the package name for that lookup, so one name serves as both the key and the
 * fallback label.
 */
package com.peldaro.android.tools.clean;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns running processes into TaskInfo entries.
 */
public class TaskInfoProvider {
	private final PackageManager packageManager;
	private final ActivityManager activityManager;

	public TaskInfoProvider(Context context) {
		packageManager = context.getPackageManager();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** Every running process. */
	public List<TaskInfo> getUserTask(List<RunningAppProcessInfo> processes) {
		// Integer.MIN_VALUE as the bound lets every importance above the smallest int pass the
		// strict test in getAllTask.
		return getAllTask(processes, Integer.MIN_VALUE);
	}

	/** The running processes whose importance is larger (less visible) than the given one. */
	public List<TaskInfo> getAllTask(List<RunningAppProcessInfo> processes, int importance) {
		List<TaskInfo> tasks = new ArrayList<TaskInfo>();
		// A null list gives an empty list rather than an exception.
		if (processes == null) return tasks;
		for (RunningAppProcessInfo process : processes) {
			if (process.importance > importance) {
				tasks.add(getTask(process));
			}
		}
		return tasks;
	}

	private TaskInfo getTask(RunningAppProcessInfo process) {
		String packageName = process.processName;
		Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(new int[] { process.pid });
		// getTotalPrivateDirty reports kB; a null or empty result counts as 0 kB.
		int memoryKB = memory == null || memory.length == 0 ? 0 : memory[0].getTotalPrivateDirty();
		try {
			ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
			return new TaskInfo(packageName, app.loadLabel(packageManager).toString(),
					app.loadIcon(packageManager), memoryKB, (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new TaskInfo(packageName, packageName, null, memoryKB, false);
		}
	}
}
