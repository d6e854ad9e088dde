/*
 * Keeps a record for each activity created after construction, pushed on creation and removed on
 * destruction, so pages can be named and closed by name. A record is first named with its
 * activity's hash code, and setPageName can rename it. finishPagesAbove looks a name up and
 * finishes every activity recorded after that page. Lookups walk a snapshot in push order, oldest
 * first, so a duplicated name matches its earliest page.
 */
package cn.raldelor.hybrid.core.protocol;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Stack;

/**
 * jsbrdige页面栈
 */
final class ActivityPageStack {

	private Stack<PageRecord> pages = new Stack<>();
	/**
	 * Only creation and destruction change the stack, so the other callbacks are left empty.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			String name = String.valueOf(activity.hashCode());
			pushPage(new PageRecord(name, activity));
		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			PageRecord record = findPageByActivity(activity);
			removePage(record);
		}
	};


	/**
	 * Registration happens here, so activities created before construction are never recorded.
	 */
	public ActivityPageStack(Application application) {
		application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	/**
	 * 删除页面
	 */
	private void removePage(PageRecord page) {
		// contains and remove both go through PageRecord.equals, which compares activities only,
		// so the name plays no part in removal. A null record from a failed lookup is ignored.
		if (page != null && pages.contains(page)) {
			pages.remove(page);
		}
	}

	/**
	 * 修改栈中记录中页面名字
	 * 可同名，查找时返回找到的第一个匹配
	 */
	public void setPageName(final Activity activity, String name) {
		for (PageRecord page : snapshotPages()) {
			if (page.activity == activity) {
				page.name = name;
				break;
			}
		}
	}

	/**
	 * 根据名字找到页面记录
	 * 可同名，查找时返回找到的第一个匹配
	 */
	private PageRecord findPageByName(String name) {
		for (PageRecord page : snapshotPages()) {
			if (page != null && TextUtils.equals(page.name, name)) {
				return page;
			}
		}
		return null;
	}

	/**
	 * 关闭列表中page后面的页面
	 */
	public boolean finishPagesAbove(String name) {
		boolean found = false;
		// Example: with A, B, C and D pushed in that order and B named "list", the loop sets found
		// at B and finishes C and D. An unknown name returns false and finishes nothing.
		PageRecord to = findPageByName(name);
		if (to != null) {
			for (PageRecord page : snapshotPages()) {
				if (page != null) {
					if (page.equals(to)) {
						found = true;
					} else if (found) {
						// 在Activity.finish期间没有必要重复调用
						if (!page.activity.isFinishing()) {
							page.activity.finish();
						}
					}
				}
			}
		}
		return found;
	}

	private void pushPage(PageRecord page) {
		pages.push(page);
	}

	/**
	 * 生成快照，防止在遍历过程中对列表有增删
	 */
	private PageRecord[] snapshotPages() {
		PageRecord[] snapshot;
		synchronized (pages) {
			snapshot = new PageRecord[pages.size()];
			snapshot = pages.toArray(snapshot);
		}
		return snapshot;
	}

	/**
	 * 根据 activity 找到页面记录
	 */
	private PageRecord findPageByActivity(Activity activity) {
		for (PageRecord page : snapshotPages()) {
			if (page != null && page.activity == activity) {
				return page;
			}
		}
		return null;
	}

	/**
	 * Equality and hash code depend on the activity alone, so two records for the same activity
	 * are equal whatever their names.
	 */
	class PageRecord {
		public String name;
		public Activity activity;

		public PageRecord(String name, Activity activity) {
			this.name = name;
			this.activity = activity;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			PageRecord page = (PageRecord) o;

			return activity != null ? activity.equals(page.activity) : page.activity == null;

		}

		@Override
		public int hashCode() {
			return activity != null ? activity.hashCode() : 0;
		}

		@Override
		public String toString() {
			return "Page{" +
					"name='" + name + '\'' +
					", activity=" + (activity != null ? activity.getClass().getName() : null) +
					'}';
		}
	}

}
