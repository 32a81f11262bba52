package com.obverio.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obverio.App;
import com.obverio.R;
import com.obverio.fragment.OnlineFragment;
import com.obverio.fragments.DealsFragment;
import com.obverio.fragments.HomeFragment;
import com.obverio.fragments.HomePostFragment;
import com.obverio.fragments.MediaFragment;
import com.obverio.fragments.StoresFragment;
import com.obverio.fragments.TeluguPapapersFragment;
import com.obverio.util.Constant;
import com.obverio.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a tab per section, and a menu opening live news, favourite videos, other apps and the game.
 */
public class MainActivity extends AppCompatActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ViewPager viewPager;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        // The media tabs close this once their statuses are in the list.
        App app = App.getInstance();
        if (!app.getPhotosStatuses().isEmpty() || !app.getVideosStatuses().isEmpty() || !app.getGIFsStatuses().isEmpty()) {
            pd = ProgressDialog.show(this, "", "Loading statuses...", true, true);
        }

        addTab("Home", new HomeFragment());
        addTab("Contests", new HomePostFragment());
        TeluguPapapersFragment.NEWS_URL = "http://news.example/news-papers.json";
        addTab("Papers", new TeluguPapapersFragment());
        OnlineFragment.FRAMES_URL = Constant.GET_FRAMES;
        addTab("Frames", new OnlineFragment());
        addTab("Photos", MediaFragment.newInstance(Constants.MEDIA_TYPE_PHOTO));
        addTab("Videos", MediaFragment.newInstance(Constants.MEDIA_TYPE_VIDEO));
        addTab("GIFs", MediaFragment.newInstance(Constants.MEDIA_TYPE_GIF));
        addTab("Deals", new DealsFragment());
        addTab("Stores", new StoresFragment());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Every tab is made at start, so the media tabs load the statuses behind the dialog.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            private Object primary;

            // The tabs load when first shown and need their activity then, so the shown page is
            // set once the pager's pending pages are added.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                primary = object;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                super.setPrimaryItem(container, viewPager.getCurrentItem(), primary);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    private void addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_live_news:
                startActivity(new Intent(this, LiveNewsActivity.class));
                return true;
            case R.id.menu_fav_videos:
                startActivity(new Intent(this, FavVideosActivity.class));
                return true;
            case R.id.menu_more_apps:
                startActivity(new Intent(this, OtherAppsActivity.class));
                return true;
            case R.id.menu_game:
                startActivity(new Intent(this, GameActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showSnackbar(String msg, String act, int duration) {
        final Snackbar snackbar = Snackbar.make(viewPager, msg, duration);
        snackbar.setAction(act, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public void dismissPD() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
