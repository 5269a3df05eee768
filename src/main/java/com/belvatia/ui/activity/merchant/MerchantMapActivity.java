/*
 * Shows a merchant's name and coordinates, and on a tap of that text asks the system for an app
 * that opens the place as a geo: link. actionStart is the way in: it packs the latitude, longitude
 * and name under the EXTRA_ keys, and onCreate reads them back from the intent.
 */
package com.belvatia.ui.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.ui.activity.BaseActivity;

/**
 * Where a merchant is: its name and coordinates; a tap hands the place to a map app (geo: link),
 * as no map view is built in.
 */
public class MerchantMapActivity extends BaseActivity {

    private static final String EXTRA_LAT = "lat";
    private static final String EXTRA_LNG = "lng";
    private static final String EXTRA_NAME = "name";

    public static void actionStart(Context context, double lat, double lng, String name) {
        Intent intent = new Intent(context, MerchantMapActivity.class);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LNG, lng);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_map);
        // A missing extra reads as 0, so an intent without coordinates points at 0, 0.
        final double lat = getIntent().getDoubleExtra(EXTRA_LAT, 0);
        final double lng = getIntent().getDoubleExtra(EXTRA_LNG, 0);
        final String name = getIntent().getStringExtra(EXTRA_NAME);
        setActionbarTitle(name);
        TextView placeTv = (TextView) findViewById(R.id.tv_merchant_map_place);
        // Example: name Café, lat 31.2, lng 121.5 shows Café on one line and 31.2, 121.5 below it.
        placeTv.setText(name + "\n" + lat + ", " + lng);
        placeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates go both in the geo path and in q, with the encoded name in
                // brackets as the label, e.g. geo:31.2,121.5?q=31.2,121.5(Caf%C3%A9).
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")"));
                // With no app able to take the link, the tap does nothing instead of startActivity
                // throwing ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
            }
        });
    }
}
