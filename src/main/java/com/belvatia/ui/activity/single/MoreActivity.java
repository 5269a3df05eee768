package com.belvatia.ui.activity.single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belvatia.activity.R;
import com.belvatia.ui.activity.AppBaseActivity;

/**
 * The "more" page of the user tab. The tree holds nothing of its content, so it shows its title
 * on an empty page.
 */
public class MoreActivity extends AppBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setToolbarTitle("更多");
    }

    /**
     * Starts the page from any context; it takes no extras.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MoreActivity.class));
    }
}
