/*
 * Small overlay that shows a gift toast: a sender name, a quantity drawn by HoNumberImageView and
 * the gift icon, inflated from a layout. Items come either from a queue or from the
 * HeaderedListRequest given to setDatas. Showing an item asks the API for the member's record, and
 * the async reply replaces the placeholder name only if the toast still shows that same member.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.ItemFlowBean;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.HeaderedListRequest;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.Logger;

import java.util.LinkedList;
import java.util.List;

public class GiftToastView extends RelativeLayout {

    private View bodyView;
    private TextView nameView;
    private HoNumberImageView countView;
    private ImageView iconView;
    private HeaderedListRequest<ItemFlowBean> dataSource;
    private int capacity;
    private LinkedList<ItemFlowBean> pendingQueue;
    private int pendingCount;

    public GiftToastView(Context context) {
        super(context);
        initViews();
    }

    public GiftToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_gift_toast, this);
        bodyView = findViewById(R.id.rl_body);

        nameView = findViewById(R.id.tv_name);
        countView = findViewById(R.id.tv_count);
        iconView = findViewById(R.id.ic);

        pendingQueue = new LinkedList<>();
    }

    /**
     * When the queue is empty it reads the item at membberId from dataSource, doing nothing at or
     * beyond capacity; otherwise it takes the head of the queue, and when capacity is 0 puts it
     * back at the tail so the queue cycles.
     */
    private void setData(int membberId) {
        ItemFlowBean data = null;
        if (pendingQueue.isEmpty()) {
            if (membberId >= capacity) {
                return;
            }
            data = dataSource.getItem(membberId);
        } else {
            pendingCount--;
            data = pendingQueue.removeFirst();
            if (capacity == 0) {
                pendingQueue.add(data);
            }
        }
        final int memberId = data.getMemberId();
        // A placeholder label shows until the member request returns; the member id goes into the
        // tag so the reply can be matched to it.
        nameView.setText("用户");
        nameView.setTextColor(data.getColor());
        nameView.setTag(memberId);

        // The name is filled in later by memberCallback on success; failures are only logged and
        // leave the placeholder.
        App.getInstance().getRequestQueue()
                .add(ApiRequests.loadMembersByIds(memberId, memberCallback));

        countView.setNumber(data.getQty());
        ImageHelper.displayImage(iconView, data.getItemIcon(), R.drawable.ic_gift_default);
    }

    public void setDatas(HeaderedListRequest<ItemFlowBean> datas) {
        this.dataSource = datas;
    }

    /**
     * The reply can arrive after the toast has moved on to another member, so the name is set only
     * when the first returned member's id equals the id in nameView's tag.
     */
    private ApiCallback<List<MemberBean>> memberCallback =
            new ApiCallback<List<MemberBean>>() {
                @Override
                public void onSuccess(List<MemberBean> data) {
                    if ((data != null) && (data.size() > 0)) {
                        MemberBean member = data.get(0);
                        if ((member != null)
                                && (((Integer) nameView
                                .getTag()).intValue() == member.getMid()
                                .intValue())) {
                            nameView.setText(member.getName());
                        }
                    }
                }

                @Override
                public void handleError(Throwable t) {
                    Logger.log("onFailure:%s", t.getMessage());
                }

                @Override
                public void afterError(AppException e) {
                    Logger.log("onAppError:%s", e.getMessage());
                }
            };
}
