/*
 * Robolectric tests of the photo and video browsers, the file hub that opens them, the full-screen
 * pager, and the share helper. Each test starts from empty folders, creates zero-length files with
 * chosen modification times, opens a browser, and waits for its listing to install the grid
 * adapter. Helpers drive the UI as a user would: tapping grid cells, confirming the delete dialog
 * through its negative button, and checking the next started intent. Video entries pair a clip
 * with a same-named .jpg thumbnail, and deletions are checked both on disk and in the grid.
 */
package com.tormelio.arc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.tormelio.adapter.ScanAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Before
    public void setUp() {
        // Recreates and empties both folders, so each listing sees only the files this test
        // creates.
        Robo.clean();
    }

    /** Opens a browser and waits until its folder is listed. */
    private static GridView browse(Activity browser) throws InterruptedException {
        // Both browsers use this grid id, so one helper serves the photo and the video screen.
        GridView grid = browser.findViewById(R.id.scan_gridview_video);
        // The adapter appears only once the listing is done; await idles the main looper meanwhile
        // so posted results can land.
        Robo.await(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Builds a space-separated list of file names from the video side or the photo side of each
     * entry.
     */
    private static String names(GridView grid, boolean video) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ScanAdapter adapter = (ScanAdapter) grid.getAdapter();
            String path = video ? adapter.getItem(i).getVideoPath() : adapter.getItem(i).getPhotoPath();
            // A null String appends the text null, which lets the video test show an entry with no
            // thumbnail as "null clip.jpg".
            names.append(path == null ? null : new File(path).getName()).append(' ');
        }
        return names.toString().trim();
    }

    private static void confirmDelete(Activity screen, String title) {
        // The pager and the browsers use different delete button ids.
        screen.findViewById(screen instanceof ImagePagerActivity ? R.id.hackdelete : R.id.delete_img).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // In these dialogs the negative button is the one that confirms deletion.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets deletion work posted to the main looper finish before the caller checks
        // files and the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Consumes the next started intent and fails if it targets another activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a cell out of select mode, which opens the pager at its index. */
    private static Intent openPager(Activity browser, GridView grid, int position, boolean video) {
        Robo.tap(grid, position);
        Intent pager = next(browser, ImagePagerActivity.class);
        // Both defaults are chosen to fail: -1 is no valid index and !video is the wrong mode, so
        // a missing extra cannot pass.
        assertEquals(position, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
        assertEquals(video, pager.getBooleanExtra(ImagePagerActivity.VIDEO_OR_PHOTO, !video));
        return pager;
    }

    @Test
    public void fileHub_opensBrowsersAndGoesBack() {
        FileActivity hub = Robolectric.setupActivity(FileActivity.class);
        // Each hub button should start its browser, and back should finish the hub.
        hub.findViewById(R.id.filereocrd_img).performClick();
        next(hub, ScanVideoActivity.class);
        hub.findViewById(R.id.filephoto_img).performClick();
        next(hub, ScanPhotoActivity.class);
        hub.findViewById(R.id.backplay_img).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void photoBrowser_listsNewestFirstSelectsDeletesAndOpensPager() throws Exception {
        Robo.file(Robo.PHOTOS, "old.jpg", 1_000_000L);
        File newest = Robo.file(Robo.PHOTOS, "new.jpg", 3_000_000L);
        File mid = Robo.file(Robo.PHOTOS, "mid.jpg", 2_000_000L);
        // The .txt file is the newest but must not be listed, so the browser filters by type
        // before ordering by time.
        Robo.file(Robo.PHOTOS, "note.txt", 4_000_000L);
        ScanPhotoActivity browser = Robolectric.setupActivity(ScanPhotoActivity.class);
        GridView grid = browse(browser);
        // Descending modification time: 3,000,000 ms, then 2,000,000, then 1,000,000.
        assertEquals("new.jpg mid.jpg old.jpg", names(grid, false));

        // Enters select mode, where a tap toggles a cell's check mark instead of opening the
        // pager.
        browser.findViewById(R.id.select_img).performClick();
        View cell = Robo.tap(grid, 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.check_image).getVisibility());
        Robo.tap(grid, 1);
        // A second tap on cell 1 unchecks it, so only cell 0, new.jpg, stays selected for
        // deletion.
        cell = Robo.tap(grid, 1);
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.check_image).getVisibility());
        confirmDelete(browser, "Are you sure to delete the selected file?");
        assertFalse(newest.exists());
        assertTrue(mid.exists());
        // The grid now lists the two remaining photos, still newest first.
        assertEquals("mid.jpg old.jpg", names(grid, false));

        // openPager expects a tap to start the pager, which holds only if the delete ended select
        // mode; index 1 is old.jpg.
        openPager(browser, grid, 1, false);
    }

    @Test
    public void videoBrowser_pairsThumbnailsNewestFirstAndDeletesBoth() throws Exception {
        File clip = Robo.file(Robo.VIDEOS, "clip.mp4", 1_000_000L);
        // The thumbnail is newer than every clip yet changes nothing: it is paired with clip.mp4,
        // not listed on its own, and entries order by clip time, so fly.mov (2,000,000) comes
        // before clip.mp4 (1,000,000).
        File thumb = Robo.file(Robo.VIDEOS, "clip.jpg", 5_000_000L);
        File fly = Robo.file(Robo.VIDEOS, "fly.mov", 2_000_000L);
        ScanVideoActivity browser = Robolectric.setupActivity(ScanVideoActivity.class);
        GridView grid = browse(browser);
        assertEquals("fly.mov clip.mp4", names(grid, true));
        // fly.mov has no same-named .jpg, so its photo side is null.
        assertEquals("null clip.jpg", names(grid, false));

        browser.findViewById(R.id.select_img).performClick();
        // Entry 1 is clip.mp4; deleting it must also remove clip.jpg.
        Robo.tap(grid, 1);
        confirmDelete(browser, "Are you sure to delete the selected file?");
        assertFalse(clip.exists() || thumb.exists());
        assertTrue(fly.exists());

        // After the delete, fly.mov is entry 0 and opens in video mode.
        openPager(browser, grid, 0, true);
    }

    @Test
    public void browsers_sayWhenNothingIsThere() throws Exception {
        // A folder holding only files of other types counts as empty.
        Robo.file(Robo.PHOTOS, "note.txt", 1_000_000L);
        browse(Robolectric.setupActivity(ScanPhotoActivity.class));
        assertEquals("No Photo!", ShadowToast.getTextOfLatestToast());
        browse(Robolectric.setupActivity(ScanVideoActivity.class));
        assertEquals("No Video!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pager_videoModePlaysFirstPageDeletesAndClosesAfterLastPage() throws Exception {
        File a = Robo.file(Robo.VIDEOS, "a.mp4", 2_000_000L);
        File aThumb = Robo.file(Robo.VIDEOS, "a.jpg", 2_000_000L);
        File b = Robo.file(Robo.VIDEOS, "b.mp4", 1_000_000L);
        ScanVideoActivity browser = Robolectric.setupActivity(ScanVideoActivity.class);
        // The intent recorded from the browser tap launches the pager, carrying the index and mode
        // extras.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                openPager(browser, browse(browser), 0, true)).setup().get();
        assertEquals(0, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

        pager.findViewById(R.id.d3_play).performClick();
        // d3_play should open VrAvtivity with the current page's clip path.
        assertEquals(a.getPath(), next(pager, VrAvtivity.class).getStringExtra(ImagePagerActivity.PATHINFO));
        pager.findViewById(R.id.hackyvideoicon).performClick();
        // The video icon should open the plain player with the same path.
        assertEquals(a.getPath(), next(pager, MyVideoPlayer.class).getStringExtra(MyVideoPlayer.VIDEO_PATH));

        confirmDelete(pager, "Are you sure to delete this video?");
        assertFalse(a.exists() || aThumb.exists());
        // The delete shrinks ScanAdapter's static picList to one entry, and the pager stays open
        // because a page remains.
        assertEquals(1, ScanAdapter.picList.size());
        assertFalse(pager.isFinishing());
        confirmDelete(pager, "Are you sure to delete this video?");
        assertFalse(b.exists());
        // Deleting the last entry leaves nothing to show, so the pager finishes.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void pager_photoModeHidesPlayersAndGoesBack() throws Exception {
        Robo.file(Robo.PHOTOS, "p.jpg", 1_000_000L);
        ScanPhotoActivity browser = Robolectric.setupActivity(ScanPhotoActivity.class);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                openPager(browser, browse(browser), 0, false)).setup().get();
        // In photo mode both play controls are GONE, so they take no layout space.
        assertEquals(View.GONE, pager.findViewById(R.id.d3_play).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.hackyvideoicon).getVisibility());
        pager.findViewById(R.id.hackyback).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void share_setsTypeByExtensionAndStreamsExistingFile() throws Exception {
        // Each case pairs a file name with the MIME type its extension should give; an unknown
        // extension leaves the type null.
        String[][] cases = {{"s.mp4", "video/*"}, {"s.jpg", "image/*"}, {"s.txt", null}};
        for (String[] c : cases) {
            File f = Robo.file(Robo.VIDEOS, c[0], 1_000_000L);
            ImagePagerActivity.shareMsg(RuntimeEnvironment.getApplication(), "Share", "subject", "text", f.getPath());
            // shareMsg should start a chooser from the given context, with the send intent under
            // EXTRA_INTENT.
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(c[1], send.getType());
            assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        // A path that does not exist gets neither a type nor a stream, even with a video
        // extension.
        ImagePagerActivity.shareMsg(RuntimeEnvironment.getApplication(), "Share", "subject", "text", "/none/gone.mp4");
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
