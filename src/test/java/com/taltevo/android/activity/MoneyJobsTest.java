/*
 * Drives the money screens under Robolectric against the server that ServerRule runs. Most tests
 * log a seeded member in, open the profile tab of MainActivity, click an entry and build the
 * activity that click started. Recharge tests set the payment SDK's static answer by reflection,
 * then check three things: the toast, the TDGAVirtualCurrency call log and the bean balance shown.
 * Income, withdraw and history tests type amounts or page lists, then wait for the text the
 * server's answer produces. MoneyStore seeds profit rows and reads back the newest charge order
 * kept by the server.
 */
package com.taltevo.android.activity;

import static com.taltevo.android.ServerRule.awaitToast;
import static com.taltevo.android.ServerRule.clickInDialog;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iapppay.sdk.main.IAppPay;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.core.BaseRequest;
import com.taltevo.android.core.PayHelper;
import com.taltevo.android.iapppay.PayPlatform;
import com.taltevo.android.model.WithDrawHistoryBean;
import com.taltevo.server.MoneyStore;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Request;

/** Money jobs: recharge, income and withdraw, profit history, the Alipay withdraw flow, referral and lottery pages. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    /**
     * JUnit makes a new instance, and so a new rule, for each test; server.server is the handle
     * used for URLs, for close() and for MoneyStore.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Sets the payment SDK stand-in's answer (test code only): 0 paid, 2 cancelled (its default), ... */
    private static void sdkAnswers(int status) throws Exception {
        // The field is static, hence the null receiver below; the value stays in force for every
        // later pay call until it is set again.
        Field f = IAppPay.class.getDeclaredField("payStatus");
        f.setAccessible(true);
        f.setInt(null, status);
    }

    private static <A extends Activity> A open(Class<A> screen) {
        // The activity is built from the intent that ServerRule.started returns for this screen,
        // so it sees the extras the app put there, and setup runs it through create, start and
        // resume.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs the member in, opens the "me" tab of the main screen and clicks the entry. */
    private void profileClick(int member, int entry) {
        // Seeded credentials follow one pattern: member 2 logs in with phone 13800000002 and
        // password taltevo2.
        server.login("1380000000" + member, "taltevo" + member);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tabProfile).performClick();
        // The entry view may not exist yet right after the tab click, so the helper waits for it
        // instead of clicking null.
        ServerRule.await(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        // Running pending main-looper work records the startActivity that the click causes before
        // the caller asks for it.
        idle();
    }

    private RechargeActivity openRecharge() {
        // The call list is static and shared across tests; clearing it first lets the assertions
        // see only this recharge's events.
        TDGAVirtualCurrency.calls.clear();
        profileClick(2, R.id.tv_circle);
        RechargeActivity recharge = open(RechargeActivity.class);
        ListView list = recharge.findViewById(R.id.listView);
        // The screen is ready once three products are listed and member 2's balance shows 40
        // beans.
        ServerRule.await(() -> list.getAdapter().getCount() == 3 && "40".equals(text(recharge, R.id.tv_beanCounts)));
        return recharge;
    }

    private static void tap(RechargeActivity recharge, int product) {
        ((ListView) recharge.findViewById(R.id.listView)).performItemClick(null, product, product);
    }

    @Test
    public void rechargeLeftUnpaidByTheSdkShowsItsAnswerAndTheBalanceStays() {
        RechargeActivity recharge = openRecharge();
        // No sdkAnswers call precedes this tap, so the SDK keeps its default answer and the toast
        // carries its text.
        tap(recharge, 0);
        ServerRule.await(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        String order = MoneyStore.lastOrder(server.server);
        // Only the request event is logged; an unpaid order produces no success event.
        assertEquals(Arrays.asList("onChargeRequest(" + order + ",1,6.0,CNY,60.0,爱贝支付)"), TDGAVirtualCurrency.calls);
        assertEquals("40", text(recharge, R.id.tv_beanCounts));
    }

    @Test
    public void sdkStatusesMapAndOnlyAChargeThePaymentProviderConfirmedReloadsTheBalance() throws Exception {
        RechargeActivity recharge = openRecharge();
        List<Integer> codes = new ArrayList<>();
        // Order matters: the final 0 leaves the SDK answering paid for the taps that follow.
        for (int status : new int[]{2, 3, 4, 4001, 1, 0}) {
            sdkAnswers(status);
            PayHelper.getInstance(recharge).pay(PayPlatform.IAPP, "T0", (code, info) -> codes.add(code));
        }
        // SDK 2 (cancelled) -> 1 and 3 (failed) -> 2 only show the SDK's text, 4/4001 -> 3 show nothing,
        // others -> -1 (shown), 0 (paid) -> 0, the one RechargeActivity checks with the server
        assertEquals(Arrays.asList(1, 2, 3, 3, -1, 0), codes);

        // the SDK says paid, but no notice from the payment provider reached the server
        tap(recharge, 0);
        // With the SDK saying paid, the app asks the server; no provider notice has arrived for
        // the order, so the server refuses it.
        ServerRule.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40", text(recharge, R.id.tv_beanCounts));

        // paid: the test, as the payment provider, sends its notice for the new order while the main
        // looper still holds the app's order answer, so the SDK answers the app only after it
        String before = MoneyStore.lastOrder(server.server);
        tap(recharge, 1);
        // Polls up to 500 times at 10 ms, about 5 s, until the server records a new order id, so
        // the notice below targets the order this tap created.
        for (int i = 0; i < 500 && Objects.equals(before, MoneyStore.lastOrder(server.server)); i++) Thread.sleep(10);
        String order = MoneyStore.lastOrder(server.server);
        // The provider's notice goes through the app's own OkHttp client; close releases the
        // response.
        BaseRequest.CLIENT.newCall(new Request.Builder().url(server.server.url() + "/v1/charge/notify?chargeOrderId=" + order).build()).execute().close();
        // From 40 to 360: the confirmed charge for product 1 adds 320 beans once the balance
        // reloads.
        ServerRule.await(() -> "360".equals(text(recharge, R.id.tv_beanCounts)));
        assertEquals("充值成功,请稍后查看账户余额", ShadowToast.getTextOfLatestToast());
        assertEquals("onChargeSuccess(" + order + ")", TDGAVirtualCurrency.calls.get(TDGAVirtualCurrency.calls.size() - 1));
    }

    private IncomeActivity openIncome() {
        profileClick(1, R.id.tv_income);
        IncomeActivity income = open(IncomeActivity.class);
        // Member 1's income screen is ready once the profit balance reads 25.00 and the rules text
        // has loaded.
        ServerRule.await(() -> "25.00".equals(text(income, R.id.tv_money)) && text(income, R.id.tv_rules).contains("满10元"));
        return income;
    }

    @Test
    public void incomeWithdrawsFromTheProfitBalance() {
        IncomeActivity income = openIncome();
        ((EditText) income.findViewById(R.id.et_amount)).setText("12");
        income.findViewById(R.id.btn_withdraw).performClick();
        // 25.00 minus the 12 withdrawn leaves 13.00.
        ServerRule.await(() -> "13.00".equals(text(income, R.id.tv_money)));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawUnderADecimalCommaLocaleReadsTheBalanceAndAFailedRequestSaysSo() throws Exception {
        Locale before = Locale.getDefault();
        // GERMANY writes decimals with a comma, so the screen must still show and parse the
        // balance as 25.00 under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            IncomeActivity income = openIncome();
            ((EditText) income.findViewById(R.id.et_amount)).setText("12");
            // Closing the server makes the withdraw request fail at the network level, which
            // produces the network-error toast.
            server.server.close();
            income.findViewById(R.id.btn_withdraw).performClick();
            awaitToast("请检测网络连接,稍后再试");
            assertEquals("25.00", text(income, R.id.tv_money));
        } finally {
            // Restoring the default keeps later tests in the same JVM on the original locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void withdrawAmountHasAtMostSixDigitsReachesTheMinimumAndStaysWithinTheBalance() {
        IncomeActivity income = openIncome();
        EditText amount = income.findViewById(R.id.et_amount);
        View withdraw = income.findViewById(R.id.btn_withdraw);
        // 9 is below the 10-yuan minimum, so the button stays disabled; 10 enables it.
        amount.setText("9");
        assertFalse(withdraw.isEnabled());
        amount.setText("10");
        assertTrue(withdraw.isEnabled());
        amount.setText("1234567");
        // The field keeps at most six digits, so 1234567 is cut to 123456.
        assertEquals("123456", amount.getText().toString());
        withdraw.performClick();
        // 123456 is far above the 25.00 balance, so the click is refused with the
        // insufficient-balance toast.
        assertEquals("金额不足，无法提现", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        assertFalse(withdraw.isEnabled());
    }

    /** The rows of the list's own adapter (without the pull-to-refresh header and footers). */
    private static int rows(ListView list) {
        // Returns -1 while there is no adapter, so waits keep polling. The adapter that ListView
        // returns wraps the headers and footers, hence the subtraction: a count of 23 with one
        // header and two footers gives 20 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void profitHistoryShowsTheMembersRows() {
        // Seeds two profit rows for member 1.
        MoneyStore.profits(server.server, 1, 2);
        openIncome().findViewById(R.id.tv_right).performClick();
        ListView list = ((PullToRefreshListView) open(ProfitHistoryActivity.class).findViewById(R.id.id_stickynavlayout_innerscrollview)).getRefreshableView();
        ServerRule.awaitTicking(() -> rows(list) == 2);
        // a later page would replace them
        ServerRule.pause(1000);
        assertEquals(2, rows(list));
    }

    @Test
    public void profitHistoryPagesUpAndDown() {
        // 25 rows: the first page shows 20, and a pull-up loads the remaining 5.
        MoneyStore.profits(server.server, 1, 25);
        IncomeActivity income = openIncome();
        income.findViewById(R.id.tv_right).performClick();
        ProfitHistoryActivity history = open(ProfitHistoryActivity.class);
        PullToRefreshListView pull = history.findViewById(R.id.id_stickynavlayout_innerscrollview);
        ListView list = pull.getRefreshableView();
        ServerRule.await(() -> rows(list) == 20);
        list.setSelection(20);
        // Pulls up on each poll until the second page brings the total to 25.
        ServerRule.awaitTicking(() -> {
            ServerRule.pullUp(list);
            return rows(list) == 25;
        });
        // past the last page the rows stay
        list.setSelection(25);
        // There is no third page, so this pull-up must add nothing.
        ServerRule.pullUp(list);
        ServerRule.pause(500);
        assertEquals(25, rows(list));
        // A pull-down refresh reloads from the first page, so the row count drops back to 20.
        pull.setRefreshing();
        ServerRule.await(() -> rows(list) == 20);
        // The first row after the header belongs to the row with id 1; clicking it starts
        // PKDetailActivity with that id.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        assertEquals(1, started(PKDetailActivity.class).getIntExtra("id", 0));
    }

    /**
     * Fills in the account and name, taps bind and expects the bind screen to finish. A bind
     * opened with the reBind extra returns null, since the caller's WithDrawActivity stays in
     * place; otherwise the helper opens the WithDrawActivity the bind started.
     */
    private WithDrawActivity bind(String account, String name) {
        BindAccountActivity bind = open(BindAccountActivity.class);
        ((EditText) bind.findViewById(R.id.et_account)).setText(account);
        ((EditText) bind.findViewById(R.id.et_name)).setText(name);
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue(bind.isFinishing());
        return bind.getIntent().getBooleanExtra("reBind", false) ? null : open(WithDrawActivity.class);
    }

    @Test
    public void alipayWithdrawFromBindingOnward() {
        server.login("13800000001", "taltevo1");
        // where the flow starts: the bind screen as AccountWithdrawManager opens it for a first binding
        App.getInstance().startActivity(new Intent(App.getInstance(), BindAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        WithDrawActivity withdraw = bind("zhangsan@example.com", "张三");
        ServerRule.await(() -> "25.00".equals(text(withdraw, R.id.tv_enable_withdraw)));
        assertEquals("支付宝（zhangs****）", text(withdraw, R.id.tv_account));
        withdraw.findViewById(R.id.btn_rebind).performClick();
        // Rebinding from the withdraw screen sets reBind, so the same screen updates: the phone
        // 13912345678 shows its first three and last four digits as 139****5678.
        bind("13912345678", "张三");
        assertEquals("支付宝（139****5678）", text(withdraw, R.id.tv_account));
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("12");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // A successful withdraw closes the screen.
        ServerRule.await(withdraw::isFinishing);
        assertEquals("成功提现", ShadowToast.getTextOfLatestToast());

        App.getInstance().startActivity(new Intent(App.getInstance(), BindAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        WithDrawActivity again = bind("13912345678", "张三");
        // The second withdraw screen shows 25.00 minus the 12 already withdrawn.
        ServerRule.await(() -> "13.00".equals(text(again, R.id.tv_enable_withdraw)));
        ((EditText) again.findViewById(R.id.et_amount)).setText("12");
        again.findViewById(R.id.btn_withdraw).performClick();
        // The server allows one withdraw per day, so the second request is refused.
        ServerRule.await(() -> "每日仅可提现一次".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.tv_right).performClick();
        WithdrawHistoryActivity history = open(WithdrawHistoryActivity.class);
        ListView list = history.findViewById(R.id.lv);
        // The history holds the single withdraw, with a total of 12.00.
        ServerRule.await(() -> list.getAdapter().getCount() == 1 && text(history, R.id.tv_withdraw).equals("累计提现(元)：12.00"));
        assertEquals("13912345678", ((WithDrawHistoryBean) list.getAdapter().getItem(0)).getAlipayAccount());
    }

    @Test
    public void aMemberWhoCannotCashIsOfferedTheReferralPage() {
        // Member 2 cannot cash, so the income entry shows a dialog; the named button in it leads
        // to the web page.
        profileClick(2, R.id.tv_income);
        clickInDialog("了解认证PK主");
        WebActivity web = open(WebActivity.class);
        assertEquals(server.server.url() + "/v1/misc/referral", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    @Test
    public void lotteryPageOpensOnTheApiHostWithTheMembersToken() throws Exception {
        profileClick(2, R.id.tv_lottery);
        WebActivity web = open(WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
        // The lottery URL carries the member's token as a query parameter on the API host.
        assertEquals(server.server.url() + "/v1/misc/lottery/index?token=" + App.getInstance().getMember().getToken(), url);
        // Fetching the same URL directly checks that the server serves the expected page content
        // for that token.
        assertTrue(BaseRequest.CLIENT.newCall(new Request.Builder().url(url).build()).execute().body().string().contains("阿杰：40金豆"));
    }
}
