/*
 * Checks how the finger-reader catalogue screen loads a book already marked DOWNLOADED. The helper
 * saves that book record. Each test lays out the book's files under the app's finger-reader path
 * and then starts the screen with the record under bookMsg. One test leaves the book as a zip that
 * holds book.json; the other leaves only an empty folder. The screen's lesson list, or its toast
 * and its request to download the book again, shows how it handled each case.
 */
package com.belvatia.ui.activity.fingerreader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.model.litepal.FingerReaderBookLitepal;
import com.belvatia.utils.CommonUtil;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A downloaded finger-reader book's catalogue: its units and lessons under the book's header. */
@RunWith(RobolectricTestRunner.class)
public class FingerReaderCatalogActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aBookLeftAsItsZipIsUnpackedAndListsItsLessons() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // The catalogue comes from the same JSON that answers get_collation_book. It is read from the
    // directory named by the stubs.dir property, or from stubs when that property is unset, so the
    // zip matches what a download would hold.
    String served = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir", "stubs"),
        "server", "data", "learning_material", "get_collation_book.json")), UTF_8);
    // The zip is named after the book id, 1002, which is also the id on the saved record, so the
    // screen finds the zip for this book.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(CommonUtil.getFingerReaderPath(app) + "/1002.zip"))) {
      zip.putNextEntry(new ZipEntry("book.json"));
      // Only the response's data object goes into book.json, not the whole response with its
      // wrapper.
      zip.write(new JsonParser().parse(served).getAsJsonObject().get("data").toString().getBytes(UTF_8));
    }
    Activity catalog = screens.start(FingerReaderCatalogActivity.class, new Intent().putExtra("bookMsg", downloadedBook()));
    RecyclerView lessons = catalog.findViewById(R.id.rv_finger_reader_catalog);
    Await.until(() -> lessons.getAdapter() != null);
    assertEquals(4, lessons.getAdapter().getItemCount()); // the header, the unit and its two lessons
  }

  @Test
  public void aBookWhoseUnpackingWasCutShortIsFetchedAgain() throws Exception {
    // the book's folder is made, but the app stopped before book.json was written into it
    new File(CommonUtil.getFingerReaderPath(RuntimeEnvironment.getApplication()) + "/1002").mkdirs();
    // The folder exists but holds no book.json, so the screen cannot read the book even though its
    // record says DOWNLOADED.
    screens.start(FingerReaderCatalogActivity.class, new Intent().putExtra("bookMsg", downloadedBook()));
    Await.until(() -> StudyScreens.requests().toString().contains("/learning_material/get_collation_book.json"));
    // The error toast is shown to the user before the book is fetched again.
    assertEquals("出错啦~请重新下载！", ShadowToast.getTextOfLatestToast());
    assertTrue(StudyScreens.requests().toString().contains("/learning_material/get_collation_book.json")); // the book, to download again
  }

  private static FingerReaderBookLitepal downloadedBook() {
    FingerReaderBookLitepal book = new FingerReaderBookLitepal();
    book.setBook_id(1002);
    book.setTitle("三年级上册 语文");
    book.setGrade("三年级");
    book.setEdition("人教版");
    book.setSubject("语文");
    book.setCover_img("");
    // DOWNLOADED tells the screen that the book's files should already be on disk, which is the
    // state both tests either set up or break.
    book.setBook_status(FingerReaderCatalogActivity.DOWNLOADED);
    book.save();
    return book;
  }
}
