/*
 * Builds CompositionActivity with Robolectric instead of the rule's start, then waits until the
 * material list has an adapter with data. It collects each item's type name and checks that two
 * known types are present.
 */
package com.belvatia.activity.ui.composition;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.CompositionHomeBean;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The composition home page lists the material types that the server sends. */
@RunWith(RobolectricTestRunner.class)
public class CompositionActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void homePageShowsServerTypes() throws Exception {
    CompositionActivity a = Robolectric.buildActivity(CompositionActivity.class).setup().get();
    RecyclerView rv = a.findViewById(R.id.composition_material_rlv);
    // Both conditions are needed: the adapter may be set before its data arrives, and
    // BaseQuickAdapter's getData is the only way to read the items.
    Await.until(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > 0);
    List<String> names = new ArrayList<>();
    for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData())
      names.add(((CompositionHomeBean.Item) o).getTypeName());
    // contains is used and not equality, so other types and their order do not matter; the names
    // are shown if the check fails.
    assertTrue(names.toString(), names.contains("好词好句") && names.contains("名人名言"));
  }
}
