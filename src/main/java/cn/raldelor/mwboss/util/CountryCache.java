/*
 * Stores the chosen country as JSON in ObjectCache under the key country.cache and reads it back.
 */
package cn.raldelor.mwboss.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.raldelor.mwboss.bean.CountryBean;

import com.google.gson.Gson;

/**
 * 区号国籍缓存
 */
public class CountryCache {

    public static void saveCountry(Context context, CountryBean countryBean) {
        String json = new Gson().toJson(countryBean);
        DialogUtils.ObjectCache.put(context, "country.cache", json);
    }

    /**
     * Behaves the same as saveCountry and overwrites the stored entry.
     */
    public static void updateCountry(Context context, CountryBean countryBean) {
        saveCountry(context, countryBean);
    }

    @Nullable
    public static CountryBean loadCountry(Context context) {
        // The entry may hold a CountryBean object or a JSON string; the object form is copied
        // field by field and written back as JSON, so later loads take the string branch.
        Object result = DialogUtils.ObjectCache.get(context, "country.cache");
        CountryBean countryBean = null;
        if (result != null && result instanceof CountryBean) {
            CountryBean source = (CountryBean) result;
            countryBean = new CountryBean();
            countryBean.setId(source.getId());
            countryBean.setName(source.getName());
            countryBean.setAreaCode(source.getAreaCode());
            saveCountry(context, countryBean);
        } else if (result != null && result instanceof String) {
            // The string is read again through getString rather than cast from result.
            String json = DialogUtils.ObjectCache.getString(context, "country.cache");
            if (!TextUtils.isEmpty(json)) {
                try {
                    countryBean = new Gson().fromJson(json, CountryBean.class);
                } catch (Exception e) {
                    // Malformed JSON is printed and the method returns null.
                    e.printStackTrace();
                }
            }
        }
        return countryBean;
    }
}
