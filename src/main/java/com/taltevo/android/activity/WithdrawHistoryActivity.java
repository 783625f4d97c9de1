/*
 * Lists the logged-in user's past withdrawals with their running total. loadData asks the server
 * for finance data to fill the total line. It also builds a paged history request, which backs the
 * list adapter and is then told to load.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.FinanceBean;
import com.taltevo.android.model.WithDrawHistoryBean;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.PagedListRequest;
import com.taltevo.android.core.ListCallback;
import com.taltevo.android.core.WithdrawHistoryAdapter;

public class WithdrawHistoryActivity extends SlidingActivity {
    private TextView totalText;
    private ListView listView;
    /**
     * Built in loadData; the adapter is given this same request object.
     */
    private PagedListRequest<WithDrawHistoryBean> history;

    private void initViews() {
        initToolbar();
        totalText = findViewById(R.id.tv_withdraw);
        listView = findViewById(R.id.lv);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setText("提现记录");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        initViews();
        loadData();
    }

    private void loadData() {
        ApiRequests.loadFinance(new ApiCallback<FinanceBean>() {
            @Override
            public void afterError(FinanceBean data) {
                // Shows profitConsume as the total withdrawn in yuan with two decimals, e.g. 300
                // as 300.00.
                if (data != null)
                    totalText.setText(String.format("累计提现(元)：%.2f", data.getProfitConsume()));
            }
        });
        // Both callback bodies are empty, so completion and errors leave the screen as it is.
        history = ApiRequests.loadWithdrawHistory(new ListCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable error) {

            }

        });
        WithdrawHistoryAdapter adapter = new WithdrawHistoryAdapter(this, history);
        listView.setAdapter(adapter);
        history.load();
    }
}
