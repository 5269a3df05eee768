package com.belvatia.activity.ui.city;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The letter bar of the city picker jumps to the first city of each letter, below the header. */
@RunWith(RobolectricTestRunner.class)
public class CityAdapterTest {

    @Test
    public void lettersPointAtTheirFirstCity() {
        CityAdapter adapter = new CityAdapter(Arrays.asList(
                new City("保定", "baoding", "河北"),
                new City("北京", "beijing", "北京"),
                new City("成都", "chengdu", "四川")));
        assertEquals(0, adapter.getLetterPosition("定位"));
        assertEquals(1, adapter.getLetterPosition("B"));
        assertEquals(3, adapter.getLetterPosition("C"));
        assertEquals(-1, adapter.getLetterPosition("Z"));
        assertEquals(4, adapter.getItemCount());
    }
}
