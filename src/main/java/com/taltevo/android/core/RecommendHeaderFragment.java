/*
 * Extends the paged versus list with two list headers: a carousel banner filled from a carousel
 * request, and a recommended-users panel for following several users at once. onViewCreated
 * attaches the banner before the base list setup runs, then starts the carousel load and, only
 * when AppPreferences allows it, the recommended-users load. The follow panel starts hidden and is
 * shown and bound only after the users load returns at least one user. Its check boxes edit the
 * shared selectedIds string, which the follow button sends as one batch before the panel is
 * removed and the preference is marked.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.CarsouselImg;
import com.taltevo.android.model.MemberBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendHeaderFragment extends FragmentFactory {
    /**
     * Comma-prefixed list of chosen member ids, such as ",12,34"; it starts empty, so a length of
     * zero means nothing is selected.
     */
    private  String selectedIds="";
    /**
     * The current user's id, read in onViewCreated; the check-box listener never adds this id to
     * selectedIds.
     */
    private int userId;
    private HeaderedListRequest<CarsouselImg> carouselLoader;
    private HeaderedListRequest<MemberBean> followLoader;
    private BannerController carouselAdapter;
    private View followHeader;
    /**
     * Each shorter overload fills in a default (a null message, then -1 for no drawable) and ends
     * in the three-argument one.
     */
    public static FragmentFactory newInstance(Uri listUri) {
        return newInstance(listUri, null);
    }

    public static FragmentFactory newInstance(Uri listUri, String emptyMsg) {
        return newInstance(listUri, emptyMsg, -1);
    }

    /**
     * Builds the same argument bundle as FragmentFactory.newInstance, but for this subclass. The
     * message and drawable keys are written only when given, so setupList otherwise finds them
     * absent.
     */
    public static FragmentFactory newInstance(Uri listUri, String emptyMsg, int mEmptydrawableId) {
        FragmentFactory f = new RecommendHeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", listUri);
        if (emptyMsg != null)
            args.putString("emptyMsg", emptyMsg);
        if (mEmptydrawableId != -1) {
            args.putInt("mEmptydrawableId", mEmptydrawableId);
        }
        f.setArguments(args);
        return f;

    }
    /**
     * Receives the comma-separated id list built from selectedIds and sends it as one batch
     * request.
     */
    private void followUser(String id){
        ApiRequests.batchFollow(id, new ApiCallback<JSONObject>() {


            @Override
            public void afterError(JSONObject data) {

            }
        });
    }

    /**
     * Header offset used by the base item-click handler: the banner and, until it is removed, the
     * follow panel (the list's first header is the pull-to-refresh one). With both, tapping list
     * position 3 maps to adapter item 3 - 2 - 1 = 0.
     */
    @Override
    int getPageType() {
        return listView.getRefreshableView().getHeaderViewsCount() - 1;
    }

    @Override
    public void onDestroyView() {
        carouselAdapter.stopAutoScroll();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        userId= App.getInstance().getMid();
        // The inner ListView of the pull-to-refresh wrapper; it is final so the click listeners
        // below can remove the follow header from it.
        final ListView listView=this.listView.getRefreshableView();
        carouselAdapter=new BannerController(getActivity());
        // The banner is attached before super.onViewCreated, which runs the base setupList and
        // sets the list adapter.
        carouselAdapter.attachTo(listView);
        super.onViewCreated(view, savedInstanceState);
        carouselLoader=ApiRequests.loadCarouselImgs(new ListCallback() {
            @Override
            public void onSuccess() {
                // Only a non-empty result replaces the banner items; an empty result or an error
                // leaves them as they were.
                int count=carouselLoader.getCount();
                if(count>0){
                    ArrayList<BannerController.BannerItem> list=new ArrayList<>(count);
                    for (int i = 0; i <count ; i++) {
                        CarsouselImg item=   carouselLoader.getItem(i);
                        Intent intent=new Intent();
                        // Each slide gets an Intent whose data is the item's link parsed as a Uri,
                        // paired with the item's image.
                        intent.setData(Uri.parse(item.getLink()));
                        list.add(new BannerController.BannerItem(intent,item.getImage()));
                    }
                    carouselAdapter.setItems(list);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        carouselLoader.load();
        // Inflated with the list as parent but not attached, so it gets list layout params that
        // onSuccess edits later; it stays GONE until users arrive.
        followHeader= LayoutInflater.from(getContext()).inflate(R.layout.layout_main_header_user,listView,false);
        followHeader.setVisibility(View.GONE);
        listView.addHeaderView(followHeader);
        //关注推荐用户
        if(AppPreferences.getInstance().shouldFollowDeal()){
            // The loader is assigned to this field before load() runs, so onSuccess can read it.
            followLoader= ApiRequests.loadRecommendUsers(new ListCallback() {
                @Override
                public void onSuccess() {
                    if (followLoader.getCount() > 0) {
                        ViewGroup.LayoutParams layoutParams = followHeader.getLayoutParams();

                        // Height is reset to WRAP_CONTENT together with VISIBLE, so the panel
                        // takes its content size once it has users.
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        followHeader.setLayoutParams(layoutParams);
                        followHeader.setVisibility(View.VISIBLE);
                        TextView followButton = ((TextView) followHeader.findViewById(R.id.tv_follow));
                        followButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A follow needs at least one selected id. substring(1) drops the
                                // leading comma, so ",12,34" is sent as "12,34". After sending,
                                // the panel is removed and the preference marked, the same as when
                                // it is closed.
                                if (selectedIds.length() > 0) {
                                    followUser(selectedIds.substring(1));
                                    listView.removeHeaderView(followHeader);
                                    AppPreferences.getInstance().markDealStartFollow();
                                }

                            }
                        });

                        followHeader.findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing without following also marks the preference.
                                listView.removeHeaderView(followHeader);
                                AppPreferences.getInstance().markDealStartFollow();
                            }
                        });

                        CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The tag holds the member id that the bind loop below sets on
                                // each check box.
                                int mid=(int)buttonView.getTag();
                                if(mid!=userId){
                                    // Each id is stored with a leading comma, so appends and
                                    // removals work on whole entries.
                                    String addIds=","+mid;
                                    // Checking appends the entry and switches the button to its
                                    // active color. Unchecking removes the entry with a lookahead:
                                    // with ",12,123", unchecking 12 removes only the ",12"
                                    // followed by "," and leaves ",123".
                                    if(isChecked) {
                                        selectedIds=selectedIds+addIds;
                                        followButton.setTextColor(0xffff4a4b);
                                    }
                                    else {
                                        // only remove whole ids, not the prefix of a longer one
                                        selectedIds=selectedIds.replaceAll(addIds+"(?=,|$)","") ;
                                        // When the last id is removed, the button returns to the
                                        // second color, showing that a tap would do nothing.
                                        if(selectedIds.length()==0){
                                            followButton.setTextColor(0xff999999);
                                        }
                                    }
                                }

                            }
                        };
                        LinearLayout group=followHeader.findViewById(R.id.ll_users);
                        // Binds no more users than there are slots in the layout: 8 users and 6
                        // slots bind the first 6, and any extra slots keep their layout state.
                        int childCount=followLoader.getCount();
                        int  count= group.getChildCount();
                        childCount=childCount>count?count:childCount;
                        for (int i = 0; i <childCount ; i++) {
                             final int mid = followLoader.getItem(i).getMid();
                            View childAt = group.getChildAt(i);
                            ImageView avatar = childAt.findViewById(R.id.ic_face);
                            ImageView roles=childAt.findViewById(R.id.ic_roles);
                            CheckBox checkBox = childAt.findViewById(R.id.cbx_follow);
                            // The tag must be set before the listener and setChecked run, because
                            // the listener reads it.
                            checkBox.setTag(mid);
                            ImageHelper.showAvatar(avatar,roles,null,R.drawable.ic_default_avatar,mid);
                            // The listener is attached before setChecked(true), so that call adds
                            // the user to selectedIds whenever it changes the box; shown users
                            // therefore start selected.
                            checkBox.setOnCheckedChangeListener(listener);
                            checkBox.setChecked(true);
                            avatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserInfoActivity.start(getActivity(),mid);
                                }
                            });
                        }

                    }
                }

                @Override
                public void onError(Throwable e) {
                    // AppException messages are shown as they are; any other failure shows a fixed
                    // network-check message.
                    UriHelper.showToast(e instanceof AppException ? e.getMessage() : "请检测网络连接,稍后再试");
                }
            });
            followLoader.load();
        }




    }
}
