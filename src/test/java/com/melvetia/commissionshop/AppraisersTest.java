/*
 * Tests the appraiser screens: the list reached from the home page's more link, an appraiser's
 * details with the latest reviews, all reviews split into good, medium and bad, and choosing an
 * appraiser for a release. It relies on count, home and clickText from CelebritiesTest. Each list
 * is polled until its row count matches the seed data and then laid out so its rows can be read or
 * tapped.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvetia.commissionshop.Activity.ScienistEvaluateListActivity;
import com.melvetia.commissionshop.Activity.ScientistDatailsActivity;
import com.melvetia.commissionshop.Activity.SelectServerActivity;
import com.melvetia.commissionshop.Activity.ServerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.melvetia.commissionshop.CelebritiesTest.clickText;
import static com.melvetia.commissionshop.CelebritiesTest.count;
import static com.melvetia.commissionshop.CelebritiesTest.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppraisersTest extends AppTest {

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The cast assumes a RecyclerView, as all three review lists are.
     */
    private static int rowsOf(View list) {
        return count((RecyclerView) list);
    }

    /**
     * The first appraiser's row puts a tab between its label and its service types. The details
     * screen loads the name, sales and three latest reviews, and its more link opens the review
     * screen, where good and medium reviews show at once and bad ones after their tab is chosen.
     */
    @Test
    public void appraisersOpenTheirDetailsWithLatestReviewsAndAllReviewsByKind() {
        home().findViewById(R.id.tv_more).performClick();
        ServerListActivity appraisers = follow(ServerListActivity.class);
        RecyclerView list = appraisers.findViewById(R.id.rlv_serverlist);
        waitUntil("the appraisers", () -> count(list) == 5);
        // 2000 pixels high so all five rows are children.
        layOut(list, 2000);
        assertEquals("服务类型\t瓷器、陶器", text(list.getChildAt(0), R.id.tv_servertype));
        list.getChildAt(0).performClick();

        ScientistDatailsActivity details = follow(ScientistDatailsActivity.class);
        RecyclerView latest = details.findViewById(R.id.rlv_scienistevaluate);
        waitUntil("the details", () -> "陈启明".equals(text(root(details), R.id.tv_nickName)) && count(latest) == 3);
        assertEquals("销量：56", text(root(details), R.id.tv_sales));
        layOut(latest, 2000);
        assertEquals("第二次找陈老师了，依然靠谱。", text(latest.getChildAt(0), R.id.tv_content));
        details.findViewById(R.id.tv_morechoices).performClick();

        ScienistEvaluateListActivity reviews = follow(ScienistEvaluateListActivity.class);
        waitUntil("the good reviews", () -> rowsOf(reviews.findViewById(R.id.rlv_goodreputation)) == 2
                && rowsOf(reviews.findViewById(R.id.rlv_mediumreview)) == 1);
        clickText(reviews, "差评");
        waitUntil("the bad reviews", () -> rowsOf(reviews.findViewById(R.id.rlv_nagativecomment)) == 1);
        RecyclerView bad = reviews.findViewById(R.id.rlv_nagativecomment);
        layOut(bad, 400);
        assertEquals("李小红", text(bad.getChildAt(0), R.id.tv_nickName));
    }

    /**
     * Id 5 has no reviews, so the notice shows while the review list and the more link are hidden.
     * An id the server doesn't know, 99, also ends with the notice, and its review screen lists
     * nothing in any tab.
     */
    @Test
    public void anAppraiserWithoutReviewsShowsTheNotice() {
        ScientistDatailsActivity details = Robolectric.buildActivity(ScientistDatailsActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        waitUntil("the notice", () -> details.findViewById(R.id.ll_nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.rlv_scienistevaluate).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rl_morechoices).getVisibility());

        ScientistDatailsActivity unknown = Robolectric.buildActivity(ScientistDatailsActivity.class,
                new Intent().putExtra("id", "99")).setup().get();
        waitUntil("the notice for a reply without reviews", () -> unknown.findViewById(R.id.ll_nothing).getVisibility() == View.VISIBLE);
        ScienistEvaluateListActivity reviews = Robolectric.buildActivity(ScienistEvaluateListActivity.class,
                new Intent().putExtra("id", "99")).setup().get();
        clickText(reviews, "差评");
        // Nothing visible marks the end of these empty replies, so the wait only runs the looper
        // for two seconds before both lists are checked still empty.
        long end = System.currentTimeMillis() + 2000;
        waitUntil("the replies without reviews", () -> System.currentTimeMillis() > end);
        assertEquals(0, rowsOf(reviews.findViewById(R.id.rlv_goodreputation)) + rowsOf(reviews.findViewById(R.id.rlv_nagativecomment)));
    }

    /**
     * A bare activity starts the selector for a result with request code 200 and property "6",
     * which one seeded appraiser serves. Tapping that row's affirm view finishes the selector with
     * result code 25 and the appraiser's name and id in scientisname and scientisid.
     */
    @Test
    public void affirmingAnAppraiserOfThePropertyHandsHimBackToTheRelease() {
        Activity release = Robolectric.buildActivity(Activity.class).setup().get();
        release.startActivityForResult(new Intent(release, SelectServerActivity.class).putExtra("goodspropert", "6"), 200);
        ShadowActivity.IntentForResult started = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        SelectServerActivity select = Robolectric.buildActivity(SelectServerActivity.class, started.intent).setup().get();
        RecyclerView list = select.findViewById(R.id.rlv_serverlist);
        waitUntil("the appraisers of 礼品", () -> count(list) == 1);
        layOut(list, 400);
        assertEquals("赵玉洁", text(list.getChildAt(0), R.id.tv_servername));
        list.getChildAt(0).findViewById(R.id.tv_affirm).performClick();
        assertEquals(25, shadowOf(select).getResultCode());
        assertEquals("赵玉洁", shadowOf(select).getResultIntent().getStringExtra("scientisname"));
        assertEquals("3", shadowOf(select).getResultIntent().getStringExtra("scientisid"));
        assertEquals(true, select.isFinishing());
    }
}
