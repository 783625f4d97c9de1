/*
 * Checks the rules behind the browsing screens rather than whole journeys. These are the end of
 * paging, a card's countdown and winner marks, the length bounds of search, and the order and cap
 * of the search history. A final test checks that a shaped image made in code draws without
 * failing. The tests reuse BrowseJobsTest's static helpers to build screens and read list rows.
 */
package com.taltevo.android.core;

import static com.taltevo.android.ServerRule.awaitTicking;
import static com.taltevo.android.ServerRule.pause;
import static com.taltevo.android.ServerRule.pullUp;
import static com.taltevo.android.ServerRule.started;
import static com.taltevo.android.ServerRule.texts;
import static com.taltevo.android.core.BrowseJobsTest.build;
import static com.taltevo.android.core.BrowseJobsTest.list;
import static com.taltevo.android.core.BrowseJobsTest.main;
import static com.taltevo.android.core.BrowseJobsTest.row;
import static com.taltevo.android.core.BrowseJobsTest.versus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.activity.MyCameraActivity;
import com.taltevo.android.activity.NewTagActivity;
import com.taltevo.android.activity.SearchTagActivity;
import com.taltevo.android.activity.TagActivity;
import com.taltevo.android.model.TagBean;
import com.taltevo.android.widget.shapeImage.ShapedImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the browsing jobs rest on: paging end, a card's countdown and winner, search bounds, history order. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Text of the footer shown once paging has reached its end; it is matched as the tail of the
     * list's texts.
     */
    private static final String END = "别拉啦，全都给你啦~|";

    @Test
    public void listPagesUntilAShortPageThenShowsItsEnd() {
        MainActivity main = main(server, "13800000001", "taltevo1");
        BrowseJobsTest.tap(main, R.id.ll_tabPK);
        ListView hot = list(main);
        // one card a page: page 3 comes back empty, so a pull at the bottom then shows the end
        awaitTicking(() -> versus(hot).size() == 2);
        // Each check of the condition pulls up once more, so pages load one at a time until the
        // short page adds the footer.
        awaitTicking(() -> {
            pullUp(hot);
            return texts(hot).endsWith(END);
        });
        assertEquals("[1, 2]", versus(hot).toString());
        // pulling down starts over from page 1 without the end
        ((PullToRefreshListView) hot.getParent()).setRefreshing();
        assertEquals(0, hot.getFooterViewsCount());
        awaitTicking(() -> versus(hot).size() == 2);
    }

    @Test
    public void cardCountsDownWhileRunningAndCrownsTheWinnerOnceEnded() {
        MainActivity main = main(server, "13800000004", "taltevo4");
        BrowseJobsTest.tap(main, R.id.ll_tabPK);
        // versus 1 ends in 20 hours, versus 2 in 5
        awaitTicking(() -> row(list(main), 1).matches("#街舞#\\|19:59:\\d\\d\\|.*") && row(list(main), 2).matches("#唱歌#\\|04:59:\\d\\d\\|.*"));
        ViewGroup tabs = ((View) main.findViewById(R.id.vp_pk_pager).getParent()).findViewById(R.id.ll_tab);
        tabs.getChildAt(2).performClick();
        // More than one child means a card is laid out below the header, so getChildAt(1) is that
        // card.
        awaitTicking(() -> versus(list(main)).size() == 1 && list(main).getChildCount() > 1);
        View card = list(main).getChildAt(1);
        // versus 3: blue (member 4) won with 9 praises to 4
        assertTrue(texts(card), texts(card).startsWith("#搞笑#|已结束|"));
        // Blue's winner marks and the challenge icon show, while red's marks and the versus icon
        // are gone.
        for (int id : new int[]{R.id.iv_winner_blue, R.id.iv_blueQueen, R.id.ic_pk}) assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        for (int id : new int[]{R.id.iv_winner_red, R.id.iv_redQueen, R.id.ic_vs}) assertEquals(View.GONE, card.findViewById(id).getVisibility());
        // the winner may not challenge the own video; someone else is sent to record a challenge of it
        card.findViewById(R.id.ic_pk).performClick();
        assertEquals("试试挑战别人吧~", ShadowToast.getTextOfLatestToast());
        server.login("13800000001", "taltevo1");
        // The card stays on screen; the wait makes sure App has switched to member 1 before the
        // same icon is tapped again.
        awaitTicking(() -> App.getInstance().getMid() == 1);
        card.findViewById(R.id.ic_pk).performClick();
        // The wait lets the click's work finish before started reads the intent.
        awaitTicking(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent camera = started(MyCameraActivity.class);
        assertEquals("搞笑", camera.getStringExtra("tagName"));
        assertEquals(6, camera.getIntExtra("contestantVideoId", 0));
    }

    @Test
    public void searchRunsForTwoToTwentyCharactersAndOffersANewTag() {
        server.login("13800000001", "taltevo1");
        SearchTagActivity search = build(SearchTagActivity.class, null);
        EditText box = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.lv_tags);
        box.setText("街");
        // With one character, nothing is shown after 500 ms.
        pause(500);
        assertFalse(results.isShown());
        box.setText("街舞");
        awaitTicking(() -> results.isShown() && "#街舞#|".equals(row(results, 0)));
        // 21 characters: nothing is asked, the last results stay
        box.setText("街舞街舞街舞街舞街舞街舞街舞街舞街舞街舞街");
        // The pause gives a search time to come back, had one been sent.
        pause(500);
        assertEquals("#街舞#|", row(results, 0));
        assertTrue(search.findViewById(R.id.btn_new_tag) == null || !search.findViewById(R.id.btn_new_tag).isShown());
        // 20 characters that match no tag: the way out is a new tag of that name
        box.setText("街舞街舞街舞街舞街舞街舞街舞街舞街舞街舞");
        // Twenty characters is still within bounds, so a search runs; the button appears once the
        // empty result is in.
        awaitTicking(() -> search.findViewById(R.id.btn_new_tag) != null && search.findViewById(R.id.btn_new_tag).isShown());
        search.findViewById(R.id.btn_new_tag).performClick();
        assertEquals("街舞街舞街舞街舞街舞街舞街舞街舞街舞街舞", started(NewTagActivity.class).getStringExtra("search_tag"));
    }

    @Test
    public void historyKeepsTheLastTenPicksNewestFirst() {
        server.login("13800000001", "taltevo1");
        SearchTagActivity search = build(SearchTagActivity.class, new Intent().putExtra("searchWithUser", true));
        EditText box = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.lv_tags);
        for (String tag : new String[]{"街舞", "唱歌", "街舞"}) {
            box.setText(tag);
            // The loop variable is effectively final, so the wait can compare row 0 with that
            // pick's tag text.
            awaitTicking(() -> results.isShown() && results.getAdapter().getCount() > 0 && ("#" + tag + "#|").equals(row(results, 0)));
            results.getAdapter().getView(0, null, results).performClick();
            started(TagActivity.class);
        }
        box.setText("");
        ListView history = search.findViewById(R.id.lv_history);
        // Picking 街舞 a second time moves it to the front instead of listing it twice, so the order
        // is 街舞, 唱歌.
        assertEquals("#街舞#|#唱歌#|", row(history, 0) + row(history, 1));
        // The three rows are the two tags and the clearing footer.
        assertEquals(3, history.getAdapter().getCount());
        // at most ten are kept: the oldest goes
        SearchHistory kept = new SearchHistory(search, true);
        kept.getTags();
        // Ten more picks on top of the two kept make twelve; only the ten newest, t12 down to t3,
        // remain, and both earlier tags are gone.
        for (int i = 3; i <= 12; i++) {
            TagBean tag = new TagBean();
            tag.setId(i);
            tag.setName("t" + i);
            kept.addTag(tag);
        }
        StringBuilder names = new StringBuilder();
        for (TagBean tag : kept.getTags()) names.append(tag.getName()).append(' ');
        assertEquals("t12 t11 t10 t9 t8 t7 t6 t5 t4 t3 ", names.toString());
        // the footer row clears them
        SearchTagActivity again = build(SearchTagActivity.class, new Intent().putExtra("searchWithUser", true));
        ListView shown = again.findViewById(R.id.lv_history);
        // With ten kept tags, position 10 is the footer row just after them. Clicking it clears
        // the history, which is then read back afresh.
        shown.performItemClick(null, 10, 10);
        assertTrue(new SearchHistory(search, true).getTags().isEmpty());
    }

    @Test
    public void aShapedImageMadeInCodeDrawsItsBitmapInTheShape() {
        // Only checks that layout and draw with the DOWN shape finish without throwing, for an 8×8
        // bitmap in a 100×120 view.
        ShapedImageView cover = new ShapedImageView(RuntimeEnvironment.getApplication());
        cover.setShape(ShapedImageView.SHAPE.DOWN);
        cover.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        cover.layout(0, 0, 100, 120);
        cover.draw(new Canvas(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888)));
    }
}
