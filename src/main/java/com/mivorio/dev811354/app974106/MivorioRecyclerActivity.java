package com.mivorio.dev811354.app974106;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose content is a list: the DetachingRecyclerView {@code recycler}, laid out in
 * columns by a ColumnGridLayoutManager.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    /** Columns the list starts from; ColumnGridLayoutManager may add more on wide screens. */
    static final int BASELINE_SPAN_COUNT = 2;

    protected DetachingRecyclerView recycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        recycler = (DetachingRecyclerView) findViewById(R.id.recycler);
        recycler.setAdapter(createAdapter());
    }

    /**
     * A new layout manager each time the screen is shown picks up column settings changed since.
     */
    @Override
    protected void onStart() {
        super.onStart();
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, BASELINE_SPAN_COUNT));
    }

    /**
     * The dashboard screens, as class names relative to the app package.
     */
    public String[] getDashboardActivityNames() {
        return getResources().getStringArray(R.array.dashboard_activities);
    }

    protected abstract RecyclerView.Adapter createAdapter();
}
