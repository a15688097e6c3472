/*
 * The launcher screen shows the gallery names from a string array as a list. A tap starts the
 * gallery class at the same position through ActivityLauncher, so the interstitial logic decides
 * when the start happens.
 */
package com.mivorio.dev530367.app718388;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the four galleries and opens the chosen one.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    // In the order of R.array.home_galleries
    private static final Class<?>[] GALLERIES = {
            Gallery118376.class, Gallery118379.class, Gallery118380.class, Gallery118382.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ListView list = (ListView) findViewById(R.id.list);
        // simple_list_item_1 renders each name as a single text row.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.home_galleries)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes GALLERIES directly, so the string array and the class array
        // must keep the same order. A name beyond the array's four classes would throw
        // ArrayIndexOutOfBoundsException.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
