// Stand-in for the jcvideoplayer library's JCVideoPlayer (single-letter build): a plain player view, state h (0 normal, 2 playing, 5 paused, 6 done), url j, no playback.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    public static boolean d_3;
    private static JCVideoPlayer current;
    public int h;
    public String j;
    public Timer Q;
    public ImageView V;
    // The library's field "R" is named backButton here: a field R would hide the app's R class in subclasses.
    public View backButton, aa, p, S, w, x;

    public JCVideoPlayer(Context context) {
        super(context);
        a(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context);
    }

    /** Releases the player that is playing, if any. */
    public static void E() {
        if (current != null) current.setUiWitStateAndScreen(0);
        current = null;
    }

    /** Whether a player is playing. */
    public static boolean z() {
        return current != null && current.h == 2;
    }

    public int getLayoutId() {
        return 0;
    }

    /** Builds the views; the ids "surface_container" and "start" are the app's ids of those names. */
    public void a(Context context) {
        int match = LayoutParams.MATCH_PARENT, wrap = LayoutParams.WRAP_CONTENT;
        View surface = new FrameLayout(context);
        surface.setId(appId("surface_container"));
        surface.setOnTouchListener(this);
        addView(surface, new LayoutParams(match, match));
        V = new ImageView(context);
        addView(V, new LayoutParams(match, match));
        LinearLayout top = new LinearLayout(context);
        top.addView(backButton = new ImageView(context));
        top.addView(aa = new TextView(context));
        addView(x = top, new LayoutParams(match, wrap, Gravity.TOP));
        addView(w = new LinearLayout(context), new LayoutParams(match, wrap, Gravity.BOTTOM));
        addView(S = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal),
                new LayoutParams(match, wrap, Gravity.BOTTOM));
        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        start.setId(appId("start"));
        start.setOnClickListener(this);
        addView(p = start, new LayoutParams(wrap, wrap, Gravity.CENTER));
        w.setVisibility(INVISIBLE);
        S.setVisibility(INVISIBLE);
        if (getLayoutId() != 0) inflate(context, getLayoutId(), this);
    }

    private int appId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /** Sets up the url and title, back in the normal state. */
    public void a(String url, int screen, String title) {
        j = url;
        ((TextView) aa).setText(title);
        setUiWitStateAndScreen(0);
    }

    /** Start. */
    public void a() {
        u();
    }

    public void play() {
        a();
    }

    /** Prepares the url: stops the other player; without a real player it is playing at once. */
    public void u() {
        if (current != null && current != this) current.setUiWitStateAndScreen(0);
        current = this;
        setUiWitStateAndScreen(2);
    }

    /** Playback event hook, for analytics. */
    public void b(int event) {
    }

    /** Playback ran to its end. */
    public void c() {
        setUiWitStateAndScreen(6);
    }

    public void setUiWitStateAndScreen(int state) {
        h = state;
        if (state == 0) g();
        else if (state == 2 || state == 5) f();
        else if (state == 6) e();
    }

    /** Preparing; this stand-in starts at once, so it never prepares. */
    public void d() {
    }

    /** Complete. */
    public void e() {
        setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    /** Playing or paused. */
    public void f() {
        setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    /** Normal. */
    public void g() {
        setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    /** Asks before playing over mobile data; this stand-in has no dialog. */
    public void h() {
    }

    /** Starts the timer that hides the controls; the controls stay here. */
    public void m() {
    }

    /** Cancels the timer that hides the controls. */
    public void n() {
    }

    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg,
                                      int bottomPro, int retryLayout) {
        x.setVisibility(topCon);
        w.setVisibility(bottomCon);
        p.setVisibility(startBtn);
        V.setVisibility(thumbImg);
        S.setVisibility(bottomPro);
    }

    public int getCurrentPositionWhenPlaying() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v != p) return;
        if (h == 2) setUiWitStateAndScreen(5);
        else if (h == 5) setUiWitStateAndScreen(2);
        else a();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
