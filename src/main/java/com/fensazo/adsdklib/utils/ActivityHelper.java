/*
 * Starts activities for the SDK in two ways. The first builds an instance of a given class by
 * reflection, gives it the stored context through its setProxy method, and then runs its own
 * onCreate. The static method finds the launcher activity of an installed package and starts it in
 * a new task.
 */
package com.fensazo.adsdklib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ActivityHelper {
	/**
	 * This context is passed to setProxy, which is looked up with an Activity parameter.
	 * Method.invoke therefore needs it to be an Activity at run time; otherwise the call throws,
	 * and the catch below only prints the error.
	 */
	private Context context;

	public ActivityHelper(Context context) {
		this.context = context;
	}

	public void startActivityByClass(Class<?> cls) {
		Constructor c;
		try {
			// cls must have a public no-argument constructor. Any failure here or in the
			// reflective calls below is only printed, so nothing starts and the caller gets no
			// signal.
			c = cls.getConstructor();
			Object proxyActivity = c.newInstance();

			Method method = cls.getMethod("setProxy", Activity.class);
			method.setAccessible(true);
			method.invoke(proxyActivity, context);
			// getDeclaredMethod finds onCreate only when cls itself declares it, not when it
			// inherits it. It is run with an empty Bundle, not null.
			Method methodOnCreate = cls.getDeclaredMethod("onCreate", Bundle.class);
			methodOnCreate.setAccessible(true);
			methodOnCreate.invoke(proxyActivity, new Bundle());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startAppByPackageName(Context context, String packageName) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An uninstalled package was printed above and ends the call here without launching
		// anything.
		if (pi == null) {
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
		Iterator<ResolveInfo> appsIterator = apps.iterator();
		// Only the first launcher activity returned is used. A package with no launcher activity
		// is silently ignored.
		ResolveInfo ri = appsIterator.hasNext() ? appsIterator.next() : null;
		if (ri != null) {
			String resolvePkgName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(resolvePkgName, className);
			intent.setComponent(cn);
			// FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		}
	}

}
