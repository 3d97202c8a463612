package com.lanvitor.hotspot.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvitor.hotspot.wifi.preferences.UserPreference;

/**
 * First-run pages, shown by the splash until the user has continued once. Continue stores the
 * skip flag the splash reads, then goes where the splash would have gone next: the main screen for
 * a signed-up user, else sign-up.
 */
public class TutorialActivity extends AppCompatActivity {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.contButton)
    TextView mContinue;

    /** Panel colour and line of text of each page, in page order. */
    private static final int[] PAGE_COLORS = {R.color.colorPrimary, R.color.green, R.color.orage_color};
    private static final int[] PAGE_TEXTS = {R.string.tutorial_page_find, R.string.tutorial_page_share, R.string.tutorial_page_tools};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        mViewPager.setAdapter(new TutorialPagerAdapter());
    }

    @OnClick(R.id.contButton)
    void onContinueClick(View view) {
        UserPreference.getInstance(this).setTutorialSkip(true);
        // The same test the splash makes: a stored user name means sign-up is done.
        if (!TextUtils.isEmpty(UserPreference.getInstance(this).getUserName())) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    /**
     * One tutorial_page view per page, made when the pager asks for it and dropped when it leaves.
     */
    private class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(TutorialActivity.this).inflate(R.layout.tutorial_page, container, false);
            page.setBackgroundColor(ContextCompat.getColor(TutorialActivity.this, PAGE_COLORS[position]));
            ((TextView) page.findViewById(R.id.tutorial_page_text)).setText(PAGE_TEXTS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
