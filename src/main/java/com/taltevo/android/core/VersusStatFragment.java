/*
 * Shows one member's versus statistics: two cards with totals, wins, losses and a rounded win
 * rate, and a row of four rank entries. onCreateView binds the cards and the rank row, then
 * loadData sends three independent requests with the member id from the arguments. Each success
 * callback fills only its own views, and the win rate from the "mypk" card alone is also passed to
 * the OnWinRateListener. Failures show a toast with the server message, or a network hint for
 * other errors.
 */
package com.taltevo.android.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.SocialTopCountdownBean;
import com.taltevo.android.model.VersusStatBean;
import com.taltevo.android.widget.HoRoundProgressBar;

/**
 * versus statistics fragment
 */

public class VersusStatFragment extends BaseNavFragment {
    public interface OnWinRateListener{
        void onWinRateChanged(int winRate);
    }

    /**
     * Request types; mypkType also selects which result is reported to the listener.
     */
    private final String mypkType = "mypk";
    private final String mysupportType = "mysupport";

    private View                    myCard, supportCard;
    private LinearLayout            topCountLayout;
    private OnWinRateListener       listener;

    private int bindStats(View v, String subTitle, int total, int win){
        TextView titleView = v.findViewById(R.id.toolbar_title);
        TextView rateView = v.findViewById(R.id.tv_progress);
        TextView totalView = v.findViewById(R.id.tv_total);
        TextView winView = v.findViewById(R.id.tv_success);
        TextView failView = v.findViewById(R.id.tv_fail);

        HoRoundProgressBar progressBar = v.findViewById(R.id.roundProgressBar);

        titleView.setText(subTitle);

        // Rounds half up: 2 wins of 3 gives 66.67 plus 0.5, so 67; a total of 0 gives 0 and avoids
        // dividing by zero.
        int rate = (total == 0) ? 0 : (int)(0.5f + (win * 1.f / total * 100));
        // With no games the label shows a no-data text and the progress bar keeps its layout
        // value.
        rateView.setText(total == 0 ? "暂无\n数据" : ("胜率\n" + rate + "%"));
        if (total != 0){
            progressBar.setProgress(rate);
        }

        totalView.setText(String.format("%s场", total));
        winView.setText(String.format("%s场", win));
        // Losses are total minus wins, so 10 and 7 give 3.
        failView.setText(String.format("%s场", total - win));

        // Returned so loadStat can pass the same rounded rate to the listener.
        return rate;
    }

    public static VersusStatFragment newInstance(int mid){
        VersusStatFragment fragment = new VersusStatFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("mid", mid);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void loadStat(int mid, final String type, final View v, final String subTitle){
        ApiRequests.loadVersusStat(mid, type, new RequestCallback<VersusStatBean>() {
            @Override
            public void onFailure(AppException e) {
                if (e != null){
                    UriHelper.showToast(e.getErrMsg());
                }
            }

            @Override
            public void onSuccess(VersusStatBean versusStatBean) {
                int rate = bindStats(v, subTitle, versusStatBean.getTotal(), versusStatBean.getWin());
                // Only the "mypk" result is reported; the support card's rate is displayed but not
                // passed on.
                if (mypkType.equals(type) && listener != null){
                    listener.onWinRateChanged(rate);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A null throwable shows no toast.
                if (e != null){
                    UriHelper.showToast("请检测网络连接,稍后再试");
                }
            }
        });
    }

    private void bindViews(View view){
        myCard = view.findViewById(R.id.card_my);
        supportCard = view.findViewById(R.id.card_suport);

        topCountLayout = view.findViewById(R.id.ll_topcount);
    }

    private void loadTopCountdown(int mid){
        ApiRequests.loadSocialTopCountdown(mid, new RequestCallback<SocialTopCountdownBean>() {
            @Override
            public void onFailure(AppException e) {
                if (e != null){
                    UriHelper.showToast(e.getErrMsg());
                }
            }

            @Override
            public void onSuccess(SocialTopCountdownBean bean) {
                // icons, numbers and the children of topCountLayout are matched by index, so the
                // layout needs at least four LinearLayout children, each with an ImageView at 0
                // and a TextView at 1.
                int[] icons = new int[] {R.drawable.ic_list_of_top1_en, R.drawable.ic_list_of_top2_en,
                        R.drawable.ic_list_of_top3_en, R.drawable.ic_list_of_top4_en};
                int[] numbers = new int[] { bean.getListOfTop1(), bean.getListOfTop2(),
                        bean.getListOfTop3(), bean.getListOfTop4(),};

                for (int i = 0; i < numbers.length; i++) {
                    LinearLayout layout = (LinearLayout)topCountLayout.getChildAt(i);
                    String txt;
                    // A positive rank shows its label and sets the icon; 0 or less shows the
                    // not-ranked text and leaves the icon as laid out.
                    if (numbers[i] > 0){
                        txt = String.format("第%s名", numbers[i]);
                        ((ImageView)layout.getChildAt(0)).setImageResource(icons[i]);
                    } else {
                        txt = "暂未上榜";
                    }
                    ((TextView)layout.getChildAt(1)).setText(txt);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null){
                    UriHelper.showToast("请检测网络连接,稍后再试");
                }
            }
        });
    }

    private void loadData(){
        Bundle args = getArguments();
        // Without arguments none of the three requests is sent and the views keep their layout
        // values.
        if (args != null) {
            int mid = args.getInt("mid");
            boolean isMe = App.getInstance().isCurrentUser(mid);

            // The subtitle depends on whether the member is the current user.
            loadStat(mid, mypkType, myCard, isMe ? "我的PK" : "Ta的PK");
            loadStat(mid, mysupportType, supportCard, isMe ? "我的支持" : "Ta的支持");

            loadTopCountdown(mid);
        }

    }

    public void setOnWinRateListener(OnWinRateListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_success, container, false);
        bindViews(view);
        loadData();
        return view;
    }
}
