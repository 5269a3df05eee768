/*
 * Runs four suspend calls of CourseRepository and SubjectRepository from plain Java. Each call is
 * wrapped in runBlocking with an empty coroutine context, and the continuation c is passed on as
 * the suspend function's last parameter. Every result arrives as a Resource, which ok unwraps only
 * after asserting it holds no exception.
 */
package com.belvatia.activity.http.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvatia.activity.data.model.CourseProductListBean;
import com.belvatia.activity.data.model.CourseStructureBean;
import com.belvatia.activity.data.model.RedemptionTypeBean;
import com.belvatia.activity.data.model.Resource;
import com.belvatia.activity.data.model.SubClassData;
import com.belvatia.activity.StudyScreens;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course and subject jobs' calls, through the app's repositories against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  private static <T> T ok(Resource<T> r) {
    // When there is an exception, the assertion message is its text, so a failed call shows its
    // cause in the report. On success both the message and the exception are null, and the check
    // passes.
    assertNull(r.getException() == null ? null : r.getException().toString(), r.getException());
    return r.getValue();
  }

  @Test
  public void classListBuildsItsRowsFromTheCatalog() throws Exception {
    SubClassData data = ok(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (s, c) -> CourseRepository.Companion.getInstance().getEliteClassStructure(1, c)));
    assertEquals(3, data.getData().getTotalSubsectionNum());
    // initExternalData takes the course status from the same response and builds the list rows. At
    // least three rows are expected, matching the three subsections counted above.
    assertTrue(data.initExternalData(data.getData().getCourseStatus()).getItems().size() >= 3);
  }

  @Test
  public void redemptionCodeIsCheckedForItsType() throws Exception {
    RedemptionTypeBean bean = ok(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (s, c) -> CourseRepository.Companion.getInstance().getRedemptionType("ABC123", c)));
    assertEquals(1, bean.getData().getType());
  }

  @Test
  public void courseProductsAreListedForSelection() throws Exception {
    CourseProductListBean bean = ok(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (s, c) -> CourseRepository.Companion.getInstance().getCourseGoodsList(1, 1, c)));
    assertTrue(bean.getData().size() > 1);
  }

  @Test
  public void subjectCourseStructureListsEditions() throws Exception {
    CourseStructureBean bean = ok(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (s, c) -> SubjectRepository.Companion.getInstance().getCourseStructure(1, c)));
    assertEquals("人教版", bean.getData().getList().get(0).getEdition_name());
  }
}
