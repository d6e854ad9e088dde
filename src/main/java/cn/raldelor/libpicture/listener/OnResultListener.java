/*
 * SelectionModel calls at most one of these per request, after removing its fragment. The list
 * passed to onResult may be empty.
 */
package cn.raldelor.libpicture.listener;

import java.util.List;

import cn.raldelor.libpicture.entity.LocalMedia;

/**
 * Result of a picker request, with the request code given to forResult.
 */
public interface OnResultListener {

    void onResult(int requestCode, List<LocalMedia> resultList);

    void onCancel(int requestCode);
}
