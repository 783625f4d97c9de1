/*
 * Keeps a three-button radio tab bar and a PagerContainer in step in both directions. Checking a
 * tab maps its id to page 0, 1 or 2 and moves the pager; pager page changes arrive through
 * onPageSelected and check the matching button. setPagerContainer must run before any
 * setCurrentItem call, because that method throws IllegalStateException while no pager is bound.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltevo.android.R;
import com.zypk.PageIndicator;
import com.zypk.PagerContainer;

/**
 * Tab bar of radio buttons (home, find, personal) that follows the bound
 * pager and switches its page when a tab is checked.
 */
public class TabViewPageIndicator extends LinearLayout implements PageIndicator {

    private final LinearLayout tabLayout;
    private PagerContainer pagerContainer;
    private int currentItem;
    private RadioButton personalButton;
    private RadioButton findButton;
    private RadioButton homeButton;

    /**
     * An unknown id leaves newPage at -1. The old page is read before the pager moves, so the tab
     * listener fires only on a real change. Checking a button from setCurrentItem re-enters this
     * method, and when the pager already shows that page the notify branch is skipped.
     */
    private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged( RadioGroup group, int checkedId ) {

            int newPage = -1;
            switch ( checkedId ) {
            case R.id.mHomeRb:
                newPage = 0;
                break;
            case R.id.mFindRb:
                newPage = 1;
                break;
            case R.id.mPersonalRb:
                newPage = 2;
                break;
            default:
                break;
            }
            int oldPage = pagerContainer.getCurrentItem();
            pagerContainer.setCurrentItem( newPage );
            if ( oldPage != newPage ) {
                TabViewPageIndicator.this.setCurrentItem( newPage );
                if ( listener != null ) {
                    listener.onTabSelected( newPage );
                }
            }
        }
    };
    private OnTabSelectedListener listener;

    public TabViewPageIndicator( Context context ) {
        this( context, null );

    }

    public TabViewPageIndicator( Context context, AttributeSet attrs ) {
        super( context, attrs );
        setHorizontalScrollBarEnabled( false );

        // The radio buttons live in layout_tab, and their ids must match the three cases in the
        // listener above.
        tabLayout = (LinearLayout) View.inflate( context, R.layout.layout_tab,
                null );
        addView( tabLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );

        RadioGroup rg = tabLayout
                .findViewById( R.id.mHomeRadioGroup );
        rg.setOnCheckedChangeListener( checkedChangeListener );
        personalButton = rg.findViewById( R.id.mPersonalRb );
        findButton = rg.findViewById( R.id.mFindRb );
        homeButton = rg.findViewById( R.id.mHomeRb );

    }

    /**
     * Re-checks the button for the stored currentItem. setPagerContainer calls this, so the first
     * binding checks the home tab, since currentItem stays 0 until a pager is bound.
     */
    public void refresh() {
        setCurrentItem( currentItem );
        requestLayout();
    }

    @Override
    public void onPageScrollStateChanged( int arg0 ) {
    }

    @Override
    public void onPageScrolled( int arg0, float arg1, int arg2 ) {
    }

    @Override
    public void onPageSelected( int arg0 ) {
        setCurrentItem( arg0 );
    }

    public void setCurrentItem( int item ) {
        if ( pagerContainer == null ) {
            throw new IllegalStateException( "ViewPager has not been bound." );
        }
        currentItem = item;
        RadioButton view = null;
        // A position outside 0..2 is still stored but leaves every button unchanged.
        switch ( currentItem ) {
        case 0:
            view = homeButton;
            break;
        case 1:
            view = findButton;
            break;
        case 2:
            view = personalButton;
            break;
        default:
            break;
        }
        if ( view != null ) {
            view.setChecked( true );
        }

    }

    /**
     * Binding already checks the tab for the old currentItem, and initialPosition then overrides
     * it.
     */
    public void setCurrentItem( PagerContainer view, int initialPosition ) {
        setPagerContainer( view );
        setCurrentItem( initialPosition );
    }

    public void setPagerContainer( PagerContainer view ) {
        pagerContainer = view;
        refresh();
    }

    public static interface OnTabSelectedListener {
        void onTabSelected( int index );
    }
}
