/*
 * Shows the profit balance and lets a signed-in user withdraw part of it. onCreate wires the
 * views, then loads the balance and the withdraw rule. The amount watcher reads the rule's minimum
 * to decide whether withdraw is enabled. A withdraw request is checked against the balance text on
 * screen, and a successful reply replaces that text with the returned balance. Clicks on the
 * toolbar's right text, the clear icon and the withdraw button all go through the activity's
 * onClick.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.R;
import com.taltevo.android.model.FinanceBean;
import com.taltevo.android.model.WithdrawRule;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.UriHelper;

import java.util.Locale;

import org.json.JSONObject;

public class IncomeActivity extends SlidingActivity implements View.OnClickListener {

    private TextView balanceView;
    private EditText amountEdit;
    private ImageView clearButton;
    private TextView rulesView;
    private Button withdrawButton;

    /**
     * Stays 0 until the rule loads, and while it is 0 withdraw stays disabled. The button is only
     * re-checked on a text change, so a rule that arrives later takes effect from the next edit.
     */
    private int minAmount;

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    private void initViews() {
        setupToolbar();

        balanceView = findViewById(R.id.tv_money);
        amountEdit  = findViewById(R.id.et_amount);
        clearButton = findViewById(R.id.ic_del_amount);
        rulesView   = findViewById(R.id.tv_rules);
        withdrawButton = findViewById(R.id.btn_withdraw);

        clearButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Replacing the text re-enters afterTextChanged with six characters, and that
                    // pass sets the button state, so "1234567" becomes "123456" with the cursor at
                    // the end. Six digits keep the value far inside the long range.
                    if (s.length() > 6) {
                        amountEdit.setText(s.toString().substring(0, 6));
                        amountEdit.setSelection(6);
                    } else {
                        long amount = Long.parseLong(s.toString());
                        // Enabled only once a positive minimum is known and reached. With
                        // minAmount 100, "50" disables the button and "100" enables it.
                        if (amount < minAmount || minAmount <= 0) {
                            withdrawButton.setEnabled(false);
                        } else {
                            withdrawButton.setEnabled(true);
                        }
                    }
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    // Disabling on empty text also keeps the withdraw click from parsing an empty
                    // amount.
                    withdrawButton.setEnabled(false);
                }
            }
        });
    }

    private void loadWithdrawRule() {
        ApiRequests.loadWithdrawRule(new ApiCallback<WithdrawRule>() {
            @Override
            public void onError(AppException error) {
            }

            @Override
            public void onSuccess(WithdrawRule data) {
                amountEdit.setHint(data.getAmountNotice());
                rulesView.setText(Html.fromHtml(data.getRule()));

                // Errors from this request are ignored, which leaves minAmount at 0 and withdraw
                // disabled.
                minAmount = data.getAmount();
            }

            @Override
            public void onError(Throwable throwable) {
            }

        });
    }

    private void loadBalance() {
        ApiRequests.loadFinance(new ApiCallback<FinanceBean>() {
            @Override
            public void onSuccess(FinanceBean data) {
                // A null reply leaves the balance text unchanged.
                if (data != null) {
                    // A point, whatever the locale, so parseDouble can read it back at withdraw time.
                    balanceView.setText(String.format(Locale.US, "%.2f", data.getProfitBalance()));
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        tv_title.setText("收益");
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("收益明细");
        tvRight.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both requests start back to back with separate callbacks, so either one may finish first.
     */
    protected void loadData() {
        loadBalance();
        loadWithdrawRule();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                //「收益明细」入口
                ProfitHistoryActivity.start(this, "还没有收益哦~");
                break;

            case R.id.ic_del_amount:
                //清空提款金额
                amountEdit.setText("");
                break;
            case R.id.btn_withdraw:
                String mount = amountEdit.getText().toString();
                String balance = balanceView.getText().toString();
                // Compares the whole amount with the displayed balance, so this relies on
                // loadBalance having written a number. For example, "150" against "120.50" is
                // refused with a toast and no request is sent.
                if (Long.parseLong(mount) > Double.parseDouble(balance)) {
                    UriHelper.showToast("金额不足，无法提现");
                    return;
                }

                // 提现操作
                ApiRequests.withdrawAmount(mount, new ApiCallback<JSONObject>(){
                    @Override
                    public void onSuccess(JSONObject data) {
                        Log.d("IncomeActivity", "IncomeActivity => onSuccess: " + data);
                        if (null != data) {
                            UriHelper.showToast(data.optString("msg"));
                            // The new balance comes from the reply's profitBalance field and is
                            // formatted with a point, the same way loadBalance does it.
                            balanceView.setText(
                                    String.format(Locale.US, "%.2f",data.optDouble("profitBalance"))
                            );
                        }
                    }

                    @Override
                    public void onError(AppException error) {
                        // Server-side errors show the AppException's message, while any other
                        // throwable shows a fixed network message.
                        UriHelper.showToast(error.getErrMsg());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UriHelper.showToast("请检测网络连接,稍后再试");
                    }

                });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        // initViews must run first because the load callbacks write to the views it finds.
        initViews();
        loadData();
    }
}
