/*
 * Tests the news and media sections opened from the main screen, each for a new signed-in user
 * whose e-mail includes System.nanoTime() so that the accounts differ. rows polls until a list's
 * adapter holds the expected count and at least one child is laid out. loaded advances the paused
 * clock until Picasso has set a picture. Several tests bind a hand-built model into an existing
 * view holder to check that a row keeps nothing from its previous item. The media tests follow
 * clicks through to the zoom and video screens.
 */
package com.ixrilix.flight;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilix.flight.modal.NewsModal;
import com.ixrilix.flight.modal.VideosModel;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.NewsDetailActivity;
import com.ixrilix.flight.view.activates.WeViewActivity;
import com.ixrilix.flight.view.activates.ZoomImageActivity;
import com.ixrilix.flight.view.adapters.NewsAdapter;
import com.ixrilix.flight.view.adapters.VideosAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News list and detail; media images and videos. */
public class NewsMediaTest extends AppTestSupport {

    private MainActivity openSection(int entry) throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("reader" + System.nanoTime() + "@example.com"));
        main.findViewById(entry).performClick();
        return main;
    }

    /** The rows of a list once the server's answer has filled it with count items. */
    private static RecyclerView rows(View root, int id, int count) {
        // A one-element array lets the lambda store the list it finds, because a lambda can only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        // The list is looked up again on each poll, since it only exists once the fragment has
        // inflated its layout.
        waitUntil(() -> (list[0] = root.findViewById(id)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getItemCount() == count && list[0].getChildCount() > 0);
        return list[0];
    }

    /** Whether Picasso has set the downloaded picture; it hands them over in 200 ms batches of the (paused) clock. */
    private static boolean loaded(ImageView image) {
        // Each poll advances 50 ms, so one 200 ms batch takes four polls to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Matching the drawable's simple name tells the downloaded picture apart from no drawable
        // or some other drawable.
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void newsRowOpensItsTextAndImage() throws Exception {
        MainActivity main = openSection(R.id.txtNews);
        View row = rows(main.findViewById(R.id.container), R.id.recyclerView, 3).getChildAt(0);
        assertEquals("New terminal opens at Riyadh", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        assertEquals("2024-03-02", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());

        row.findViewById(R.id.rv_news).performClick();
        Intent opened = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is checked first, and the detail screen is then launched from it so
        // that its views can be read.
        NewsDetailActivity detail = launch(NewsDetailActivity.class, opened);
        assertTrue(((TextView) detail.findViewById(R.id.txtDetail)).getText().toString()
                .startsWith("A new terminal has opened at King Khalid International Airport"));
        ImageView image = detail.findViewById(R.id.imgNews);
        waitUntil(() -> loaded(image));
        assertTrue(opened.getStringExtra("img").endsWith("/images/news-1.png"));
    }

    /** A view recreated from the back stack, say, fetches the news again. */
    @Test
    public void recreatedNewsViewListsEachItemOnce() throws Exception {
        MainActivity main = openSection(R.id.txtNews);
        rows(main.findViewById(R.id.container), R.id.recyclerView, 3);
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment news = manager.findFragmentById(R.id.container);
        // Detaching and reattaching destroys and rebuilds the fragment's view while keeping the
        // fragment instance, which makes the fragment fetch the news again.
        manager.beginTransaction().detach(news).commitNow();
        manager.beginTransaction().attach(news).commitNow();
        // Waits until the latest dialog has closed, so the second answer has been applied before
        // counting.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Three items rather than six shows that the refetch replaced the list instead of
        // appending to it.
        assertEquals(3, ((RecyclerView) news.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void newsItemWithoutImageLeavesNoEarlierPictureInItsRow() throws Exception {
        MainActivity main = openSection(R.id.txtNews);
        RecyclerView.ViewHolder row = rows(main.findViewById(R.id.container), R.id.recyclerView, 3).findViewHolderForAdapterPosition(0);
        ImageView image = row.itemView.findViewById(R.id.user_profile_pic_iv);
        waitUntil(() -> loaded(image));
        // The model has no image set, so binding it into a row that already shows a loaded picture
        // must leave the image empty.
        NewsModal bare = new NewsModal();
        bare.setDetails("<p>Gate changes at Jeddah</p>");
        bare.setModified("2024-06-01 10:00:00");
        new NewsAdapter(main, Collections.singletonList(bare)).onBindViewHolder((NewsAdapter.MyViewHolder) row, 0);
        assertNull(image.getDrawable());
    }

    @Test
    public void arabicLanguageListsArabicFields() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("arabic" + System.nanoTime() + "@example.com"));
        // The language is changed after the screen is up but before the news section opens, so the
        // list built afterwards uses the Arabic fields.
        TripStatusPreferences.setUnit("language", "ar", RuntimeEnvironment.getApplication());
        main.findViewById(R.id.txtNews).performClick();
        View row = rows(main.findViewById(R.id.container), R.id.recyclerView, 3).getChildAt(1);
        assertEquals("الإعلان عن جدول رحلات الصيف", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtDestination)).getText().toString().startsWith("تضيف شركات الطيران"));
    }

    @Test
    public void mediaImagesZoomAndVideosPlay() throws Exception {
        MainActivity main = openSection(R.id.txtMedia);
        View pager = main.findViewById(R.id.viewPager);
        // The media pager holds both lists; the image list is expected to have four items and the
        // video list two.
        RecyclerView images = rows(pager, R.id.rv_gallery_images, 4);
        images.getChildAt(1).performClick();
        Intent zoom = nextStarted();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("img").endsWith("/images/gallery-2.png"));
        ImageView zoomed = launch(ZoomImageActivity.class, zoom).findViewById(R.id.img);
        waitUntil(() -> loaded(zoomed));

        RecyclerView videos = rows(pager, R.id.rv_gallery_videos, 2);
        videos.getChildAt(1).findViewById(R.id.row_images).performClick();
        Intent video = nextStarted();
        assertEquals(WeViewActivity.class.getName(), video.getComponent().getClassName());
        // The video screen receives only the video id, and its WebView loads HTML that embeds the
        // YouTube player URL for that id.
        assertEquals("kL9mN1pQ2rS", video.getStringExtra("link"));
        WebView web = launch(WeViewActivity.class, video).findViewById(R.id.wv_video);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("https://www.youtube.com/embed/kL9mN1pQ2rS"));
    }

    @Test
    public void videoLinkWithAStartTimeOpensItsVideo() throws Exception {
        MainActivity main = openSection(R.id.txtMedia);
        VideosModel shared = new VideosModel();
        // A watch URL with an extra t parameter; the click must still pass just the id, without
        // the start time.
        shared.setVideoLinkUrl("https://www.youtube.com/watch?v=kL9mN1pQ2rS&t=42s");
        VideosAdapter adapter = new VideosAdapter(main, Collections.singletonList(shared));
        // A holder is created with an existing list as its parent and bound to the single
        // hand-built item.
        VideosAdapter.MyViewHolder row = adapter.onCreateViewHolder(rows(main.findViewById(R.id.viewPager), R.id.rv_gallery_videos, 2), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.row_images).performClick();
        assertEquals("kL9mN1pQ2rS", nextStarted().getStringExtra("link"));
    }
}
