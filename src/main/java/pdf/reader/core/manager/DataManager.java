/*
 * Singleton that holds the reading screen's PDF view and opens one book at a time. init must run
 * first: it builds the view, wraps it in a PdfReader and sends the view's open events to onOpened.
 * openBook either opens the local file directly, or downloads it on a new thread and then opens it
 * on the main thread. The load listener hears success or failure for whichever book openBook
 * stored last.
 */
package pdf.reader.core.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.belvatia.activity.config.ServerSetting;
import com.foxit.sdk.PDFViewCtrl;
import com.foxit.sdk.pdf.PDFDoc;
import com.foxit.uiextensions.UIExtensionsManager;
import com.foxit.uiextensions.config.Config;
import com.velvalix.frame.pepbook.bean.PepBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pdf.reader.core.manager.listener.PdfLoadListener;

/**
 * The point-reading module's PDF reader state: the PDF view placed in the reading screen, the book
 * open in it (fetched from its signed URL first when needed), and who hears about its opening.
 */
public class DataManager {
    /**
     * Eager singleton: every caller of getInstance shares the same reader, listener and current
     * book.
     */
    private static final DataManager instance = new DataManager();
    private PdfReader reader;
    private PdfLoadListener loadListener;
    private PepBook book;

    public static DataManager getInstance() {
        return instance;
    }

    /** Puts a new PDF view into the container; the previous one is let go. */
    public void init(Activity activity, ViewGroup container, boolean nightMode, Config config) {
        // The view and the UI-extensions manager are created together and linked in both
        // directions before the view goes into the container.
        PDFViewCtrl viewCtrl = new PDFViewCtrl(activity);
        UIExtensionsManager uiManager = new UIExtensionsManager(activity, viewCtrl, config);
        viewCtrl.setUIExtensionsManager(uiManager);
        container.addView(viewCtrl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        reader = new PdfReader(viewCtrl, uiManager);
        // Every document the view opens, downloaded ones included, is reported through onOpened;
        // closing is ignored.
        viewCtrl.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocOpened(PDFDoc doc, int errCode) {
                onOpened(doc, errCode);
            }

            @Override
            public void onDocClosed(PDFDoc doc, int errCode) {
            }
        });
    }

    public void setLoadListener(PdfLoadListener listener) {
        loadListener = listener;
    }

    /** Opens the book's PDF; the load listener hears loading, then opened or failed. */
    public void openBook(final PepBook book) {
        // Stored first so the loading, failure and opened callbacks all report this book, even
        // when init has not run.
        this.book = book;
        if (loadListener != null) {
            loadListener.onBookLoading(book);
        }
        if (reader == null) {
            failed("reader not initialised");
            return;
        }
        final File file = new File(book.getPdfPath());
        // A file already on disk opens at once; with no URL, the path is opened as given.
        if (file.isFile() || book.getUrl() == null) {
            reader.getViewCtrl().openDoc(book.getPdfPath(), null);
            return;
        }
        // The download blocks, so it runs on its own thread; the view is touched again only on the
        // main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(book.getUrl(), file);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            reader.getViewCtrl().openDoc(book.getPdfPath(), null);
                        }
                    });
                } catch (IOException e) {
                    // Deletes a partial file; otherwise the next openBook would find it as a file
                    // and open it instead of downloading.
                    file.delete();
                    failed(e.getMessage());
                }
            }
        }).start();
    }

    /** Fetches the file, telling the load listener how far it got (0 to 1). */
    private void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(ServerSetting.url(url)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-success status or a missing body becomes an IOException, which openBook
            // handles by deleting the file and reporting failure.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            // contentLength is -1 when no length is sent, and then no progress is reported. With
            // 1,000,000 bytes, 250,000 read gives 0.25. These progress calls run on the download
            // thread.
            long total = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && loadListener != null) {
                        loadListener.onLoadProgress((float) done / total);
                    }
                }
            }
        }
    }

    /**
     * On success the page count is stored in the current book before the listener sees progress 1
     * and the opened book.
     */
    private void onOpened(PDFDoc doc, int errCode) {
        if (errCode != PDFViewCtrl.ERR_SUCCESS || doc == null) {
            failed("open error " + errCode);
            return;
        }
        book.setTotalPage(doc.getPageCount());
        if (loadListener != null) {
            loadListener.onLoadProgress(1f);
            loadListener.onBookOpened(book);
        }
    }

    /**
     * Posted to the main looper whenever a listener is set, so it can be called from the download
     * thread; book and loadListener are read when the post runs.
     */
    private void failed(final String message) {
        if (loadListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onBookOpenFailed(book, message);
                }
            });
        }
    }

    /**
     * Null until init has run.
     */
    public PdfReader getReader() {
        return reader;
    }

    /** The same reader, for redrawing it. */
    public PdfReader getController() {
        return reader;
    }

    /** The same reader, for the annotations of the open document. */
    public PdfReader getDocument() {
        return reader;
    }

    /** The same reader, told when playing has finished. */
    public PdfReader getCurrentCallback() {
        return reader;
    }
}
