/*
 * Country picker that loads the country list from the server, shows it as an indexed list with a
 * hot-countries header, and reports the chosen entry. loadCountries fills hotCountries from the
 * first group when it is tagged 热门 and otherCountries from all later groups, marking entries whose
 * id matches the cached country; only after that does setupList build the adapter. A tap saves the
 * country to CountryCache, posts it on EventBus for subscribers such as the bind screen, and
 * closes the activity.
 */
package cn.raldelor.mwboss.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import base.app.view.adapter.CountryAdapter;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.bean.CountryBean;
import cn.raldelor.mwboss.bean.CountryListBean;
import cn.raldelor.mwboss.rest2.RestCallback;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.util.CountryCache;
import cn.raldelor.mwboss.view.indexable.HotCitySection;
import cn.raldelor.mwboss.view.indexable.IndexableAdapter;
import cn.raldelor.mwboss.view.indexable.IndexableItem;
import cn.raldelor.mwboss.view.indexable.IndexableLayout;
import cn.raldelor.mwboss.view.topnavbar.TopNavBar;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_pick_city)
public class ChooseCountryActivity extends SuperActivity {
    @ViewById
    TopNavBar topNavBar;
    @ViewById
    IndexableLayout indexableLayout;
    /**
     * Filled by loadCountries before setupList hands them to the adapter and the hot section; the
     * constructor creates both lists, so addAll never meets null.
     */
    private List<CountryBean> otherCountries;
    private List<CountryBean> hotCountries;
    private HotCitySection<CountryBean> hotSection;

    public ChooseCountryActivity() {
        otherCountries = new ArrayList<>();
        hotCountries = new ArrayList<>();
    }

    /**
     * Must run after the lists are filled, since otherCountries is handed to the adapter once
     * here. Pinyin is initialised with the Chinese city lexicon before any items reach the
     * adapter.
     */
    private void setupList() {
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        Pinyin.Config builder = Pinyin.newConfig();
        builder.with(CnCityDict.getInstance(this));
        Pinyin.init(builder);
        indexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        IndexableAdapter<CountryBean> adapter = new CountryAdapter(this);
        indexableLayout.setAdapter(adapter);

        adapter.setItems(otherCountries, new IndexableAdapter.OnSectionsLoadedListener<CountryBean>() {
            @Override
            public void onSectionsLoaded(List<IndexableItem<CountryBean>> items) {
            }
        });

        indexableLayout.setOverlayStyle_Center();
        adapter.setOnItemClickListener(new IndexableAdapter.OnItemClickListener<CountryBean>() {
            @Override
            public void onItemClick(View v, int position, int index, CountryBean entity) {
                // The cache is updated before the event is posted, so a subscriber reading
                // CountryCache while handling it already finds the new pick; finish then returns
                // to the previous screen.
                CountryCache.updateCountry(ChooseCountryActivity.this, entity);

                EventBus.getDefault().post(entity);

                finish();
            }
        });


        // Shows hotCountries under the 热门 label as a header above the indexed list; it stays empty
        // when the first group is not tagged 热门.
        hotSection = new HotCitySection<CountryBean>(adapter, "热门", "热门", hotCountries);
        indexableLayout.addHeaderSection(hotSection);
    }


    private void setupTopNav() {
        topNavBar.getTitleBar().setBackVisible(true);
        topNavBar.getTitleBar().setTitleVisible(true);
        topNavBar.getTitleBar().setTopTitle("选择国家或地区");
        // The page name is read back from the title view, so it always matches the title set just
        // above.
        setPageName(topNavBar.getTitleBar().getTopTitleTv().getText().toString());
    }

    @AfterViews
    void initViews() {
        setupTopNav();
        loadCountries();
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ChooseCountryActivity_.class);
        activity.startActivity(intent);
    }

    private void loadCountries() {
        // A null or empty response leaves the screen without a list. For a response of a 热门 group
        // followed by groups A and B, the first goes to hotCountries and A and B are appended to
        // otherCountries in that order; a first group with any other tag is dropped rather than
        // treated as an ordinary group.
        RetrofitProvider.getApi().getCountryList()
                .continueWith(new RestCallback<List<CountryListBean>>(this) {
                    @Override
                    public void onSuccess(List<CountryListBean> bean, String msg) {
                        if (bean != null && bean.size() > 0) {
                            CountryBean country = CountryCache.loadCountry(ChooseCountryActivity.this);
                            for (int i = 0; i < bean.size(); i++) {
                                if (i == 0) {
                                    CountryListBean countryListBean = bean.get(0);
                                    if (countryListBean != null) {
                                        if (countryListBean.getCountryTag().equals("热门")) {
                                            if (countryListBean.getCountryList().size() > 0) {
                                                List<CountryBean> countryBeen = countryListBean.getCountryList();
                                                for (int j = 0; j < countryBeen.size(); j++) {
                                                    // Marks the hot entry whose id equals the cached
                                                    // country's id as selected; with no cached country
                                                    // nothing is marked.
                                                    if (country != null) {
                                                        if (countryBeen.get(j).getId() == country.getId()) {
                                                            countryBeen.get(j).setPitchOn(true);
                                                        }
                                                    }
                                                }
                                                hotCountries.addAll(countryBeen);

                                            }

                                        }
                                    }
                                }
                                // Every group after the first is merged into one flat list in
                                // server order, with the cached country marked the same way.
                                if (i > 0) {
                                    List<CountryBean> countryBeen = bean.get(i).getCountryList();

                                    for (int j = 0; j < countryBeen.size(); j++) {
                                        if (country != null) {
                                            if (countryBeen.get(j).getId() == country.getId()) {
                                                countryBeen.get(j).setPitchOn(true);
                                            }
                                        }
                                    }
                                    otherCountries.addAll(countryBeen);
                                }
                            }

                            setupList();
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Both overrides call the base method first, and the default loading
                        // overlay spans the request.
                        super.onFinished();

                        hideLoading();
                    }

                    @Override
                    protected void start() {
                        super.start();

                        showDefaultLoading();
                    }
                });
    }
}
