/*
 * Shows a list of images full screen in a ViewPager on a black background, with a text indicator
 * at the bottom. start puts the list and the starting index into the intent, and onCreate reads
 * them back and builds the views in code. The adapter creates one ImageView per page, loads its
 * url with Glide and closes the screen on tap. A page listener and a direct call keep the
 * indicator in step with the current page.
 */
package cn.raldelor.hybrid.lib.dragphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image preview: swipe between the images, tap to close. The views are built in code,
 * so no layout resource is needed.
 */
public class ImageShowActivity extends Activity {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_INDEX = "index";

    private List<ImageShownBean> images;
    private TextView indicator;

    /**
     * putExtra stores the list as Serializable, so it must be an ArrayList of Serializable
     * elements, which ImageShownBean is.
     */
    public static void start(Activity activity, ArrayList<ImageShownBean> images, int index) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so the pager has no pages and the indicator stays
        // blank.
        images = (List<ImageShownBean>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        // The 48-pixel bottom padding lifts the text off the lower edge of the screen.
        indicator.setPadding(0, 0, 0, 48);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is the ImageView itself, returned by instantiateItem, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageShowActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The adapter must add the view to the container itself before returning it.
                container.addView(imageView);
                // Glide ties the load to this activity, so the request is stopped when the
                // activity is destroyed.
                Glide.with(ImageShowActivity.this).load(images.get(position).imgUrl).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem when the pager drops a page.
                container.removeView((View) object);
            }
        });
        // The listener updates the indicator on every page change. The direct call below covers
        // the start page, including index 0, where no change is reported.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An index outside the list is ignored and the pager stays on page 0. For example, index 5
        // with 3 images shows 1/3.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        if (index >= 0 && index < images.size()) {
            pager.setCurrentItem(index, false);
        }
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // With no images there is nothing to index, so the text stays empty.
        if (images.isEmpty()) {
            return;
        }
        String name = images.get(position).name;
        // Page 2 of 5 named cat reads "2/5  cat", and a null name drops the suffix.
        indicator.setText((position + 1) + "/" + images.size() + (name == null ? "" : "  " + name));
    }
}
