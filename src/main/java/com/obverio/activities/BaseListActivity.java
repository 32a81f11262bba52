package com.obverio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obverio.R;

/**
 * A titled screen holding one list, which the subclass loads and shows; "Loading..." stands in
 * its place until then.
 */
public abstract class BaseListActivity extends AppCompatActivity {

    RecyclerView rv;
    TextView tvloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvloading = (TextView) findViewById(R.id.tvLoading);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    protected String title() {
        return getIntent().getStringExtra("title");
    }

    protected abstract void load();

    protected void show(RecyclerView.Adapter<?> adapter) {
        rv.setAdapter(adapter);
        tvloading.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
