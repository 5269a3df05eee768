package com.belvatia.frag;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The start page of the old main screen: shows the splash ad that MainActivity saved (its image
 * file and, in the activity's preferences, its end time) while it has not ended, else the app's
 * own start art.
 */
public class SplashFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_splash, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_splash);
        File ad = new File(GPUtils.getAppPath() + getString(R.string.splash_ad_name));
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        String endTime = prefs.getString(getString(R.string.splash_ad_end_time), null);
        if (ad.exists() && !hasEnded(endTime)) {
            image.setImageBitmap(BitmapFactory.decodeFile(ad.getAbsolutePath()));
        }
        return view;
    }

    private static boolean hasEnded(String endTime) {
        if (endTime == null) {
            return true;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);
            return end.before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }
}
