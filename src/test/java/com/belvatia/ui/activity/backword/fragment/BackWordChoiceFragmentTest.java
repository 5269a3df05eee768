/*
 * Tests BackWordChoiceFragment inside Host, a bare activity that supplies the fragment's container
 * id and records every result the fragment reports. Each test asks for the English of one word of
 * book 301, reads the four shown choices, taps one and then a second, and checks that exactly one
 * result came back. unitWords reloads book 301 from the JSON file under the stubs directory, and
 * the test activity and spelling fragment tests use it too.
 */
package com.belvatia.ui.activity.backword.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.database.BackWordDbUtils;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.model.response.BackWordResponse;
import com.belvatia.ui.activity.backword.Extras;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackWordChoiceFragmentTest {

    /** Stands where BackWordTestActivity hosts the question pages: it takes each answer's result. */
    public static class Host extends Activity implements CallbackInterface {
        /**
         * Results are kept in the order the fragment reports them; a second entry would mean a
         * question was judged twice.
         */
        final List<Boolean> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The fragment is added into R.id.content_wrapper, so the frame must carry that id.
            frame.setId(R.id.content_wrapper);
            setContentView(frame);
        }

        @Override
        public void resultCallback(boolean right) {
            results.add(right);
        }
    }

    /**
     * Units 3011 and 3012 together, passed to the fragment as its word list.
     */
    private ArrayList<BackWordWordLitepal> words;

    @Before
    public void loadTheBooksWords() throws Exception {
        words = unitWords(3011);
        // unitWords has just reloaded the book, so unit 3012 is read straight from the tables.
        words.addAll(BackWordDbUtils.getWordsByUnitId(3012, 301));
    }

    /** Puts the stand-in's book 301 in the word tables afresh (they outlive a test) and returns the words of that unit. */
    public static ArrayList<BackWordWordLitepal> unitWords(int unitId) throws Exception {
        // The stubs.dir system property sets the folder, and it falls back to stubs relative to
        // the working directory.
        try (Reader in = new FileReader(System.getProperty("stubs.dir", "stubs")
                + "/server/data/learning_material/get_english_tingxie_book.json")) {
            BackWordDbUtils.deleteBook(301);
            BackWordDbUtils.saveBook(new Gson().fromJson(in, BackWordResponse.class).data);
        }
        return BackWordDbUtils.getWordsByUnitId(unitId, 301);
    }

    /** Asks for the English of "书包" (type 1) and taps the choice showing the given word. */
    private Host answer(String tapped) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BackWordWordLitepal bag = words.get(1);
        // The asked word goes in alongside the full list of words from both units.
        BackWordChoiceFragment fragment = BackWordChoiceFragment.newInstance(Extras.TYPE_CHINESE_TO_ENGLISH, bag, words);
        // commitNow attaches the fragment synchronously, so its content view exists on the next
        // line.
        host.getFragmentManager().beginTransaction().add(R.id.content_wrapper, fragment).commitNow();

        View content = fragment.getContentView();
        List<String> shown = new ArrayList<>();
        // The choice views are read in the order of Extras.choiceId, and each shows its text in
        // textview_center.
        for (int id : Extras.choiceId) {
            shown.add(((TextView) content.findViewById(id).findViewById(R.id.textview_center)).getText().toString());
        }
        assertEquals(4, shown.size());
        // The right word must appear exactly once among the four choices.
        assertEquals(1, shown.stream().filter("bag"::equals).count());
        int index = shown.indexOf(tapped);
        // A word that is not shown gives -1, so the first choice that is not bag is tapped: 1 if
        // bag is at 0, else 0.
        if (index < 0) index = shown.indexOf("bag") == 0 ? 1 : 0;
        content.findViewById(Extras.choiceId.get(index)).performClick();
        // The question is judged once: a second tap does nothing.
        content.findViewById(Extras.choiceId.get((index + 1) % 4)).performClick();
        return host;
    }

    @Test
    public void theRightWordIsTakenAsRight() {
        // One true result: tapping bag counts as right, and the second tap adds nothing.
        assertEquals(List.of(true), answer("bag").results);
    }

    @Test
    public void anotherWordIsTakenAsWrongAndOnlyOnce() {
        Host host = answer("not bag");
        assertEquals(List.of(false), host.results);
    }
}
