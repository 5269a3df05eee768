package com.belvatia.activity.ui.composition;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.CompositionHomeBean;
import com.belvatia.activity.StartProgram;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The composition home page lists the material types that the server sends. */
@RunWith(RobolectricTestRunner.class)
public class CompositionActivityTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartProgram.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartProgram.stopServer();
  }

  @Test
  public void homePageShowsServerTypes() throws Exception {
    CompositionActivity a = Robolectric.buildActivity(CompositionActivity.class).setup().get();
    RecyclerView rv = a.findViewById(R.id.composition_material_rlv);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < 100 && names.isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
      if (rv.getAdapter() == null) continue;
      for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData())
        names.add(((CompositionHomeBean.Item) o).getTypeName());
    }
    assertTrue(names.toString(), names.contains("好词好句") && names.contains("名人名言"));
  }
}
