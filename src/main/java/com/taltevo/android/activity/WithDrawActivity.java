/*
 * Lets a logged-in user withdraw profit to a bound Alipay account. onCreate builds the views,
 * wires the amount field and the rebind and withdraw buttons, then loads the profit balance from
 * the server and the stored account from AccountWithdrawManager. The manager singleton also holds
 * a listener that updates the account when it is rebound, and onDestroy clears it. The amount
 * field enables the withdraw button only for a positive whole number. The click parses the text
 * again and hands the amount and account to the manager.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.AccountInfoBean;
import com.taltevo.android.model.FinanceBean;
import com.taltevo.android.core.AccountWithdrawManager;
import com.taltevo.android.core.ActivityLauncher;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;

public class WithDrawActivity extends SlidingActivity {
    private EditText amountInput;
    private TextView accountText;
    private TextView profitText;
    private View withdrawButton;
    /**
     * Loaded in loadData, changed in place by the bind listener, and passed to the manager on each
     * withdraw.
     */
    private AccountInfoBean accountInfo;

    /**
     * Wires a clear button to an edit field and makes the field's text drive both that button and
     * the withdraw button.
     */
    private void bindClearButton(final EditText editText, final View clearButton) {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whole numbers above zero enable withdraw, e.g. "50". "0", "-5", "1.5" or a
                // number beyond int range do not, and a parse failure returns before touching the
                // clear button. Empty text also hides the clear button, with INVISIBLE keeping its
                // space.
                if (s.length() > 0) {
                    int value;
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                        setWithdrawEnabled(false);
                        return;
                    }
                    setWithdrawEnabled(value > 0);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    setWithdrawEnabled(false);
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Switches the button on or off through clickability alone and swaps its background to show
     * the state.
     */
    private void setWithdrawEnabled(boolean isEnabled) {
        withdrawButton.setClickable(isEnabled);
        withdrawButton.setBackgroundResource(isEnabled ? R.drawable.register_btn_bg : R.drawable.shape_unclickable);
    }

    private void initViews() {
        TextView descText = findViewById(R.id.tv_desc);
        descText.setText(Html.fromHtml("提现金额需为大于10元的整数，每日<font color=\"#ff4a4b\">仅可提现一次。</font>"));
        descText.append("\n提现金额将于3个工作日内发放至支付宝账户，请耐心等待～");

        amountInput = findViewById(R.id.et_amount);
        accountText = findViewById(R.id.tv_account);
        profitText = findViewById(R.id.tv_enable_withdraw);
        withdrawButton = findViewById(R.id.btn_withdraw);

        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(0xffff4a4b);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        findViewById(R.id.view_app_line).setVisibility(View.GONE);

        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setTextColor(0xffffffff);
        titleText.setText("收益提现");

        TextView historyText = toolbar.findViewById(R.id.tv_right);
        historyText.setVisibility(View.VISIBLE);
        historyText.setTextColor(0xffffffff);
        historyText.setText("提现记录");
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.getInstance().startWithBlur(WithDrawActivity.this,
                        new Intent(WithDrawActivity.this, WithdrawHistoryActivity.class));
            }
        });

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
        setContentView(R.layout.activity_with_draw);
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // The manager is a singleton, so dropping the listener stops it from calling back into
        // this finished activity.
        AccountWithdrawManager.getInstance().setListener(null);
        super.onDestroy();
    }

    private void loadData() {
        // Finance data arrives in afterError. When present, the balance is shown with two decimals
        // in the default locale, e.g. 12.5 as 12.50.
        ApiRequests.loadFinance(new ApiCallback<FinanceBean>() {
            @Override
            public void afterError(FinanceBean data) {
                if (data != null) {
                    profitText.setText(String.format("%.2f", data.getProfitBalance()));
                }
            }
        });

        accountInfo = AccountWithdrawManager.getInstance().readAccountInfo(this);
        // On rebind the new account and real name are written into accountInfo and the masked text
        // is redrawn.
        AccountWithdrawManager.getInstance().setListener(new AccountWithdrawManager.AccountBoundListener() {
            @Override
            public void onAccountBound(String account, String realName) {
                accountInfo.setAlipayAccount(account);
                accountInfo.setRealName(realName);
                showAlipayAccount();
            }
        });
        showAlipayAccount();
    }

    /**
     * Masks the account by length. Over 11 characters keeps the first 6, then ****. From 9 to 11
     * it keeps the first 3, ****, and everything from index 7, e.g. 12345678901 becomes
     * 123****8901. From 4 to 8 it keeps the first 3, **** and the last character, e.g. abcdefgh
     * becomes abc****h. 3 or fewer are shown whole.
     */
    private void showAlipayAccount() {
        String account = accountInfo.getAlipayAccount();
        int len = account.length();

        if (len > 11) {
            account = account.substring(0, 6) + "****";
        } else if (len > 3) {
            int beginIndex = 7;
            if (len <= 8) {
                beginIndex = len - 1;
            }

            account = account.substring(0, 3) + "****" + account.substring(beginIndex);
            accountText.setText("支付宝（" + account + "）");
        }

        accountText.setText("支付宝（" + account + "）");
    }

    private void bindListeners() {
        bindClearButton(amountInput, findViewById(R.id.ic_del_amount));
        // Starts a rebind through the manager; the result comes back through the listener set in
        // loadData.
        findViewById(R.id.btn_rebind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountWithdrawManager.getInstance().bindAccount(WithDrawActivity.this);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is parsed again here, and a non-integer makes the click do nothing.
                int value;
                try {
                    value = Integer.parseInt(amountInput.getText().toString());
                } catch (Exception e) {
                    return;
                }
                AccountWithdrawManager.getInstance().withdraw(WithDrawActivity.this, value, accountInfo);
            }
        });
    }
}
