/*
 * Tests the rating form, a flight's comment list and the Feedback section against the server that
 * AppTestSupport runs for the class. Ratings go in through RatingActivity or by posting
 * save_feedback directly. They are then read back from show_comments or from the screens' rows,
 * with feedback text carried Base64-encoded. Because the server lives for the whole class, rows
 * that one test adds can still be there in later tests.
 */
package com.ixrilix.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrilix.flight.modal.CommentsModal;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.CommentsActivity;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.RatingActivity;
import com.ixrilix.flight.view.adapters.CommentsAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a flight, the flight's comments, and the Feedback section. */
public class FeedbackTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tomorrow's 00:00 UTC in seconds: whole days since the epoch, plus one, times 86400.
     */
    private final String tomorrow = String.valueOf((System.currentTimeMillis() / 86400000L + 1) * 86400L);

    /**
     * Waits for the flight name to be filled, which marks the details as loaded, before the caller
     * taps any button.
     */
    private FlightDetailsActivity details(String ident, String departure) {
        FlightDetailsActivity details = launch(FlightDetailsActivity.class, new Intent(app, FlightDetailsActivity.class)
                .putExtra("flight_ref_no", ident).putExtra("departure_time", departure));
        waitUntil(() -> ((TextView) details.findViewById(R.id.txtFlightName)).length() > 0);
        return details;
    }

    private static String send(RatingActivity rate) {
        ShadowToast.reset();
        rate.findViewById(R.id.btnTrack).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits for an exact row count and fails by timeout if the list settles at another number.
     */
    private static RecyclerView rows(RecyclerView list, int count) {
        waitUntil(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void ratingFromDetailsShowsInTheFlightsComments() throws Exception {
        signIn("rater@example.com");
        FlightDetailsActivity details = details("SVA1020", tomorrow);
        details.findViewById(R.id.btnRate).performClick();
        RatingActivity rate = launch(RatingActivity.class, waitForStarted());
        // The first seven characters of the time, such as "03:00AM", are compared, not anything
        // after them.
        assertEquals(Arrays.asList("Saudia ( SVA1020 )", "03:00AM"), Arrays.asList(
                ((TextView) rate.findViewById(R.id.txtFlightNameAndNumber)).getText().toString(),
                ((TextView) rate.findViewById(R.id.txtTime)).getText().toString().substring(0, 7)));
        ((AppCompatRatingBar) rate.findViewById(R.id.rating)).setRating(4.5f);
        // The surrounding spaces are typed on purpose; the server copy checked below holds the
        // trimmed text.
        type(rate, R.id.edtMessage, " Smooth flight, kind crew ");
        assertEquals("Thank you for your feedback.", send(rate));
        assertTrue(rate.isFinishing());
        JSONObject saved = new JSONObject(post("show_comments", "{\"flight_ref_no\":\"SVA1020\"}"))
                .getJSONObject("response").getJSONArray("data").getJSONObject(0);
        // NO_WRAP encodes without line breaks, matching the server's copy character for character.
        assertEquals(Base64.encodeToString("Smooth flight, kind crew".getBytes("UTF-8"), Base64.NO_WRAP), saved.getString("feedback"));
        assertEquals(Arrays.asList("4.5", "Saudia", tomorrow), Arrays.asList(saved.getString("rating"),
                saved.getString("airlines_name"), saved.getString("departure_time")));

        details.findViewById(R.id.btnComments).performClick();
        // The controller is kept so the lifecycle can be driven again further down.
        ActivityController<CommentsActivity> comments = Robolectric.buildActivity(CommentsActivity.class, waitForStarted()).setup();
        RecyclerView list = rows(comments.get().findViewById(R.id.recyclerView), 1);
        // A row shows the author's first name, the decoded comment and the date part (first ten
        // characters) of "created".
        assertEquals(Arrays.asList("Sara", "Smooth flight, kind crew", saved.getString("created").substring(0, 10)),
                visibleTexts(list.getChildAt(0)));

        // Restarted, the screen loads again; a refusal leaves no stale row behind.
        comments.get().setIntent(new Intent().putExtra("flight_ref_no", "BAW263"));
        ShadowToast.reset();
        // Stopping and restarting with a new intent makes the screen load comments again. The wait
        // needs both the refusal toast and an empty list, so the earlier row must be cleared.
        comments.pause().stop().restart().start().resume();
        waitUntil(() -> "No comments yet for this flight.".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 0);
    }

    @Test
    public void ratingAndCommentAreRequiredAndAFlightWithoutCommentsSaysSo() throws Exception {
        signIn("checker@example.com");
        RatingActivity rate = launch(RatingActivity.class, new Intent(app, RatingActivity.class)
                .putExtra("flight_ref_no", "BAW263").putExtra("air_name", "British Airways").putExtra("dep_time", tomorrow));
        type(rate, R.id.edtMessage, "Late again");
        rate.findViewById(R.id.btnTrack).performClick();
        // Rating is checked before the comment, and the toast comes straight from the click, so no
        // wait is needed.
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());
        ((AppCompatRatingBar) rate.findViewById(R.id.rating)).setRating(2);
        // Whitespace only counts as no comment.
        type(rate, R.id.edtMessage, "   ");
        rate.findViewById(R.id.btnTrack).performClick();
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may have sent a request.
        assertFalse(requested("save_feedback"));

        ShadowToast.reset();
        CommentsActivity comments = launch(CommentsActivity.class, new Intent(app, CommentsActivity.class).putExtra("flight_ref_no", "BAW263"));
        waitUntil(() -> "No comments yet for this flight.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) comments.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void commentWithoutPictureLeavesNoEarlierPictureInItsRow() throws Exception {
        // Builds the adapter directly with two comments and binds the same holder twice, as
        // RecyclerView does when it reuses a row. After the picture-less comment is bound, the
        // image view must hold no drawable.
        CommentsActivity comments = launch(CommentsActivity.class, new Intent(app, CommentsActivity.class).putExtra("flight_ref_no", "BAW263"));
        CommentsModal pictured = new CommentsModal(), plain = new CommentsModal();
        for (CommentsModal c : Arrays.asList(pictured, plain)) {
            c.setFeedback("");
            c.setModified("2024-06-01 10:00:00");
        }
        // The picture URL is the server base with "web_services/" replaced by the images path.
        pictured.setProfile_image(server.baseUrl().replace("web_services/", "images/news-1.png"));
        CommentsAdapter adapter = new CommentsAdapter(comments, Arrays.asList(pictured, plain));
        CommentsAdapter.MyViewHolder row = adapter.onCreateViewHolder(comments.findViewById(R.id.recyclerView), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertNull(((ImageView) row.itemView.findViewById(R.id.user_profile_pic_iv)).getDrawable());
    }

    @Test
    public void feedbackListsAllCommentsWithRatingsAndOpensDetails() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("reader@example.com"));
        // Two ratings are posted straight to the server for the signed-in user, one with 2.0 and
        // one with 5.0.
        for (String[] c : new String[][]{{"QTR1163", "Qatar Airways", "2.0", "Tight seats"}, {"UAE815", "Emirates", "5.0", "Great food"}}) {
            post("save_feedback", new JSONObject().put("user_id", TripStatusPreferences.getUnit("user_id", app))
                    .put("remember_token", TripStatusPreferences.getUnit("remember_token", app)).put("flight_ref_no", c[0])
                    .put("airlines_name", c[1]).put("rating", c[2]).put("departure_time", tomorrow)
                    .put("feedback", Base64.encodeToString(c[3].getBytes("UTF-8"), Base64.NO_WRAP)).toString());
        }
        main.findViewById(R.id.txtFeedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_feedback);
        // At least two rows, not exactly two, since earlier tests in the class may have added
        // comments to the same server.
        waitUntil(() -> list.getChildCount() >= 2);
        // The later-posted comment is expected in the first row.
        assertEquals(Arrays.asList("Emirates(UAE815)", "UAE815", "Sara", "Great food"), visibleTexts(list.getChildAt(0)).subList(0, 4));
        assertEquals(5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar1)).getRating(), 0f);
        assertEquals("Qatar Airways(QTR1163)", visibleTexts(list.getChildAt(1)).get(0));
        assertEquals(2f, ((RatingBar) list.getChildAt(1).findViewById(R.id.ratingBar1)).getRating(), 0f);

        // Tapping a row must open flight details with that row's reference and departure time.
        list.getChildAt(1).performClick();
        Intent details = waitForStarted();
        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Arrays.asList("QTR1163", tomorrow), Arrays.asList(details.getStringExtra("flight_ref_no"), details.getStringExtra("departure_time")));
    }
}
