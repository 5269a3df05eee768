/*
 * Checks two pieces of the app's network layer. CommonRepository's callback-style loadBooks must
 * deliver the server's book list as SwitchBookData models. filterResponse must turn a BaseBean
 * whose status is false into an ApiException that carries that bean's code. The first test
 * connects the asynchronous callbacks to the test thread through atomic references and
 * Await.until.
 */
package com.belvatia.activity.http.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.ExtensionsKt;
import com.belvatia.activity.data.model.BaseBean;
import com.belvatia.activity.data.model.SwitchBookData;
import com.belvatia.activity.http.exception.ApiException;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import io.reactivex.Observable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonRepositoryTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void booksComeFromTheServerAsTheAppsModels() throws Exception {
    FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // The callbacks can fire after loadBooks returns, so their results pass through
    // AtomicReferences. Whichever callback fires first ends the wait. The error is asserted null
    // before the list is read, so a failure shows as that error rather than as a
    // NullPointerException.
    AtomicReference<List<SwitchBookData>> books = new AtomicReference<>();
    AtomicReference<ApiException> error = new AtomicReference<>();
    CommonRepository.Companion.get().loadBooks(owner, 1, 1, 1, 1,
        list -> { books.set(list); return Unit.INSTANCE; },
        e -> { error.set(e); return Unit.INSTANCE; });
    Await.until(() -> books.get() != null || error.get() != null);
    assertNull(error.get());
    assertEquals(3, books.get().size());
    assertEquals("Edition A", books.get().get(0).getEdition());
    assertEquals(1001, books.get().get(0).getId());
  }

  @Test
  public void anAnswerWithStatusFalseFailsWithItsErrorCode() {
    // The second constructor argument, 4001, is the code the resulting ApiException must carry.
    ExtensionsKt.filterResponse(Observable.just(new BaseBean(false, 4001, "expired", "", -1)), false)
        .test()
        .assertError(e -> e instanceof ApiException && ((ApiException) e).getCode() == 4001);
  }
}
