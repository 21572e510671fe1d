package com.tormelio.arc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.tormelio.utils.FileManageSys;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Waiting on the app's threads, and the photo and video folders that the tests fill. */
final class Robo {
    /**
     * The app's own folders, so the tests see exactly what the app reads and writes.
     */
    static final File PHOTOS = new File(FileManageSys.get_snapshot_path());
    static final File VIDEOS = new File(FileManageSys.get_record_path());

    /** Idles the main looper until done holds, for at most five seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms; idling each round runs callbacks that the app's threads posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the wait runs out.
        assertTrue(done.getAsBoolean());
    }

    /** Empties both folders; earlier tests of this JVM share them. */
    static void clean() {
        for (File folder : new File[] {PHOTOS, VIDEOS}) {
            // mkdirs first, so listFiles returns an array rather than null on a fresh run.
            folder.mkdirs();
            for (File f : folder.listFiles()) {
                f.delete();
            }
        }
    }

    static File file(File folder, String name, long modified) throws IOException {
        File f = new File(folder, name);
        f.createNewFile();
        // The browsers order entries by this time.
        f.setLastModified(modified);
        return f;
    }

    /** Taps the grid's cell at position as a user would. */
    static View tap(GridView grid, int position) {
        // A fresh cell is built and clicked, and the caller inspects this same view for the check
        // mark.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        return cell;
    }
}
