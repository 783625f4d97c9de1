/*
 * Lists tasks in a ListView, reusing one TaskViewHolder per row that shows the task's icon, name,
 * bean reward and a status cell. For a sign-in task still open, the status cell becomes a button
 * that calls the attend API; on success the row turns to the signed state if it still shows that
 * task, and TaskSignListener is notified. The holder remembers its bound task so a late API result
 * can tell whether the row has been reused.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.R;
import com.taltevo.android.model.TaskBean;

import java.util.List;

import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Backing list read directly by getCount and getTask; it is held as given, so changes made by
     * the caller show after notifyDataSetChanged.
     */
    private List<TaskBean> tasks;
    private TaskSignListener listener;

    public TaskAdapter(Context context, List<TaskBean> tasks) {
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;
    }

    public TaskBean getTask(int position) {
        return tasks.get(position);
    }

    public void setListener(TaskSignListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not follow a task when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_profile_task0, parent, false);
            holder = new TaskViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        // The listener is passed on each bind, so one set later reaches rows bound after that.
        holder.bind(getTask(position), inflater.getContext().getResources(), listener);
        return convertView;
    }

    public static class TaskViewHolder {
        ImageView icon;
        TextView nameText;
        TextView beanText;
        TextView moreText;
        TextView statusText;
        ColorStateList statusColors;
        Drawable statusBackground;
        /**
         * The task last bound to this holder; the sign-in result compares it by reference with the
         * task that was clicked.
         */
        TaskBean boundBean;

        public TaskViewHolder(View v) {
            icon = v.findViewById(R.id.iv_img);
            nameText = v.findViewById(R.id.tv_taskName);
            beanText = v.findViewById(R.id.tv_beanCount);
            moreText = v.findViewById(R.id.tv_more);
            statusText = v.findViewById(R.id.tv_status);
            // Captures the layout's own text colors and background before any bind changes them,
            // so the sign button can be restored on a reused row.
            statusColors = statusText.getTextColors();
            statusBackground = statusText.getBackground();
        }

        public void bind(TaskBean bean, Resources resources, TaskSignListener listener) {
            // A null bean leaves the row as it was last bound.
            if (bean != null) {
                boundBean = bean;
                ImageHelper.displayImage(icon, bean.getIcon(), R.drawable.ic_default_avatar);
                nameText.setText(bean.getName());

                // Gold beans take precedence: gold 5 and red 2 show X5 with the gold icon plus X2
                // in moreText; gold 0 and red 2 show X2 with the red icon and an empty moreText.
                int golden = bean.getRewardGoldBeans(), red = bean.getRewardRedBeans();
                if (golden > 0) {
                    beanText
                            .setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_profile_bean),
                                    null, null, null);
                    beanText.setText(String.format("X%s", golden));
                    if (red > 0) {
                        moreText.setText(String.format("X%s", red));
                    } else {
                        moreText.setText("");
                    }
                } else {
                    moreText.setText("");
                    beanText
                            .setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_red_bean),
                                    null, null, null);
                    beanText.setText(String.format("X%s", red));
                }
                statusText.setOnClickListener(null);
                if (bean.isSignDay()) {
                    // Only a sign-day task whose status type is exactly UNFINISH becomes a button;
                    // any other status type on a sign-day task is shown as signed.
                    if ("UNFINISH".equals(bean.getStatusType())) {
                        statusText.setText("签到");
                        statusText.setTextColor(statusColors);
                        statusText.setBackgroundDrawable(statusBackground);
                        // The listener is only set here; rows bound in other states have it
                        // cleared above.
                        statusText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both error handlers show a toast with the error's message,
                                // falling back to a fixed failure text when no error object is
                                // given.
                                ApiRequests.attendMission(new ApiCallback<JSONObject>() {

                                    @Override
                                    public void handleAppError(AppException e) {
                                        if (e != null) {
                                            UriHelper.showToast(e.getErrMsg());
                                        } else {
                                            UriHelper.showToast("签到失败");
                                        }
                                    }

                                    @Override
                                    public void handleError(Throwable e) {
                                        if (e != null) {
                                            UriHelper.showToast(e.getMessage());
                                        } else {
                                            UriHelper.showToast("签到失败");
                                        }
                                    }

                                    @Override
                                    public void handleResult(JSONObject result) {
                                        // Updates the view only if it still shows this task; a
                                        // recycled row is left as bound.
                                        if (boundBean == bean) {
                                            statusText.setText("已签到");
                                            statusText.setTextColor(0xff999999);
                                            statusText.setBackgroundResource(R.drawable.shape_honor_followed);
                                            statusText.setOnClickListener(null);
                                        }
                                        // The listener is notified on every success, even when the
                                        // row now shows another task.
                                        if (listener != null) {
                                            listener.onSigned();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        statusText.setText("已签到");
                        statusText.setTextColor(0xff999999);
                        statusText.setBackgroundResource(R.drawable.shape_honor_followed);
                    }
                } else {
                    // Tasks that are not sign-day tasks show their status message on a transparent
                    // background, in one text color when finished and another when not.
                    if (bean.isFinished()) {
                        statusText.setTextColor(0xff999999);
                    } else {
                        statusText.setTextColor(0xffff4a4b);
                    }
                    statusText.setBackgroundResource(R.drawable.shape_trans);
                    statusText.setText(bean.getStatusMsg());
                }
            }
        }
    }

    /**
     * Called after a sign-in request succeeds.
     */
    public interface TaskSignListener {
        void onSigned();
    }
}
