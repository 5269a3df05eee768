package com.belvatia.activity.widget.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The record calendar lays a month out by weeks (Monday first) and reports the day a tap lands on. */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    @Test
    public void tapReportsTheDayUnderItAndRowsFollowTheWeeks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonthView view = new MonthView(activity);
        List<DateTime> pressed = new ArrayList<>();
        view.setInnerClickListener(new DayTouchListener() {
            @Override
            public void onDayPressed(DateTime dateTime, float x, float y, View thumbImage) {
                pressed.add(dateTime);
            }

            @Override
            public void onReset() {
            }
        });
        // March 2024 starts on a Friday: 4 empty cells and 31 days fill exactly 5 week rows.
        view.setDate(new DateTime(2024, 3, 20, 10, 0), Collections.emptyList());
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 700, view.getMeasuredHeight());

        assertEquals(100, view.getSingleRowSize());
        assertEquals(500, view.getMeasuredHeight());
        assertEquals(300, view.getCurrentRowTopHeight());

        // Second row, third column: Wednesday 6 March.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250f, 150f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250f, 150f, 0));
        assertEquals(1, pressed.size());
        assertEquals(6, pressed.get(0).getDayOfMonth());
        assertEquals(3, pressed.get(0).getMonthOfYear());
    }
}
