/*
 * Shows the user's bean balance and a list of recharge options, and runs one purchase per tapped
 * item. A tap asks the server for a charge order, and startPayment hands the order's prepay id to
 * PayHelper. A payment result code of 0 makes checkRechargeResult query the server, refresh the
 * balance and report success to analytics. The order and its id are kept in fields between these
 * asynchronous steps, and onResume reloads the option list.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallano.dabase.exception.AppException;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.iapppay.PayPlatform;
import com.taltevo.android.model.ChargeOrderBean;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.RechargeAndCricleBean;
import com.taltevo.android.model.parser.RechargeAndCricleJsonListParser;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequest;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.DebugLog;
import com.taltevo.android.core.HeaderedListRequest;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.PayCallback;
import com.taltevo.android.core.PayHelper;
import com.taltevo.android.core.RechargeAdapter;
import com.taltevo.android.core.UriHelper;

import org.json.JSONObject;

public class RechargeActivity extends SlidingActivity {

    Toolbar toolbar;
    protected TextView titleView;
    protected ScrollView scrollView;
    private ListView listView;
    protected RechargeAdapter adapter;

    private HeaderedListRequest<RechargeAndCricleBean> pager;

    private TextView balanceView;

    /**
     * Set when the server creates an order and read by checkRechargeResult; null until the first
     * order succeeds, and replaced by each new one.
     */
    ChargeOrderBean order = null;

    /**
     * Same id as the order's, kept for the analytics success report.
     */
    protected String chargeOrderId;

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initViews must come first, because initList's toolbar, scroll and list setup use the
        // views it finds. The item listener is set last, once adapter exists.
        initViews();
        initExtras();
        initList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.getAdapter().getItem(position);
                requestCharge(adapter.getItem(position));
            }
        });
    }


    /**
     * Asks the server for a charge order for the chosen option through the app's shared request
     * queue. Only a successful order leads to payment; app errors and failures show their message
     * as a toast.
     */
    private void requestCharge(final RechargeAndCricleBean charge) {
        ApiCallback<ChargeOrderBean> callback = new ApiCallback<ChargeOrderBean>() {
            @Override
            public void onSuccess(ChargeOrderBean mChargeOrder) {
                order = mChargeOrder;
               Logger.debug("perCharge-->onSuccess");
               Logger.debug(order.toString());
                startPayment(order, charge);
            }
            @Override
            public void onAppError(AppException e) {
                Logger.debug("perCharge-->onAppError");
                Logger.error(e, "%s", e.getMessage());
                UriHelper.showToast(e.getMessage());
            }
            @Override
            public void onFailure(Throwable e) {
                UriHelper.showToast(e.getMessage());
                Logger.debug("perCharge-->onFailure");
                Logger.error(e, "%s", e.getMessage());
            }
        };
        App.getInstance().getRequestQueue().add(ApiRequests.requestChargeOrder(1, charge.getId(), callback));
    }

    /**
     * tn is the order's prepay id and is what PayHelper.pay receives. Before payment starts, the
     * request is reported to analytics with the option id, RMB amount, CNY currency and the
     * order's bean count.
     */
    private void startPayment(ChargeOrderBean order, RechargeAndCricleBean charge) {
        String tn = order.getPrepayId();
        this.chargeOrderId = order.getChargeOrderId();
        TDGAVirtualCurrency.onChargeRequest(chargeOrderId, charge.getId() + "", order.getAmountRMB(), "CNY", order.getGoldBeans(), "爱贝支付");
        PayHelper.getInstance(this).pay(PayPlatform.IAPP, tn, new PayCallback() {
            @Override
            public void onResult(int resultCode, String resultInfo) {
                Logger.debug("resultInfo--->" + resultInfo);
                // Codes -1, 1 and 2 show resultInfo as a toast, and 0 goes on to the server check;
                // any other code is ignored.
                switch (resultCode) {
                    case -1:
                    case 1:
                    case 2:
                        Toast.makeText(RechargeActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        checkRechargeResult();
                        break;
                }
            }
        });
    }


    /**
     * Confirms the recharge with the server using the order's charge id. On success the balance is
     * reloaded and the success is reported under chargeOrderId. With no order yet, nothing is
     * sent.
     */
    private void checkRechargeResult() {
        ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
            @Override
            public void onAppError(AppException e) {
                UriHelper.showToast(e.getMessage());
                Logger.debug("getServerRechargeResult-->onAppError");
                Logger.error(e, "%s", e.getMessage());
            }

            @Override
            public void onFailure(Throwable e) {
                UriHelper.showToast(e.getMessage());
                Logger.debug("getServerRechargeResult-->onFailure");
                Logger.error(e, "%s", e.getMessage());
            }

            @Override
            public void onSuccess(JSONObject json) {
                Logger.debug("getServerRechargeResult-->" + json);
                refreshBalance();
                UriHelper.showToast("充值成功,请稍后查看账户余额");
                TDGAVirtualCurrency.onChargeSuccess(chargeOrderId);
            }
        };
        if(order != null){
            App.getInstance().getRequestQueue().add(ApiRequests.queryChargeResult(order.getChargeOrderId(), callback));
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        balanceView = findViewById(R.id.tv_beanCounts);
        listView = findViewById(R.id.listView);
        scrollView = findViewById(R.id.scrollView);
    }

    private void initExtras() {
    }

    private void initToolbar() {
        titleView = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        titleView.setText("充值");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refreshBalance() {
        // Loads the member's own info and writes its balance into balanceView; errors are only
        // logged, so the old balance stays shown.
        ApiRequest<MemberBean> request = ApiRequests.loadSelfInfo(new ApiCallback<MemberBean>() {
            @Override
            public void onAppError(AppException e) {
                DebugLog.logError("获取余额  onAppError1");
                Logger.error(e, "%s", e.getMessage());
                DebugLog.logError("refresh token  onAppError2");
            }

            @Override
            public void onSuccess(MemberBean jsonData) {
                Logger.info("获取余额成功---->" + jsonData);
                balanceView.setText(String.valueOf(jsonData.getBalance()));
            }

            @Override
            public void onFailure(Throwable e) {
                DebugLog.logError("获取余额 onFailure");
                Logger.error(e, "%s", e.getMessage());
            }
        }, false);
        App.getInstance().getRequestQueue().add(request);
    }

    protected void initList() {
        initToolbar();
        refreshBalance();
        // The pager is built from the recharge form URI and parser here but not loaded; the first
        // load comes from onResume, which follows onCreate.
        pager = new HeaderedListRequest<>(App.getInstance(), ApiRequests.chargeFormUri, new RechargeAndCricleJsonListParser(), false);
        // Posted so the scroll to the top runs after the current layout pass instead of before it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        adapter = new RechargeAdapter(context, R.layout.item_recharge_income, pager);
        listView.setAdapter(adapter);
        // Sets RESULT_OK with the launching intent as soon as the screen is set up, whether or not
        // anything is paid.
        setResult(RESULT_OK, getIntent());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the option list on every resume, including the first one after onCreate and each
        // return from payment.
        final HeaderedListRequest<RechargeAndCricleBean> pager = this.pager;
        if (pager != null) {
            pager.load();
        }
    }

}
