/*
 * Highlights one screen rectangle and points a guide image at it, with the rectangle and a step
 * number taken from the launching Intent. readArgs stores both. On the first window focus,
 * showGuide picks the drawables by step, fits the border over the rectangle and passes the
 * rectangle to GuideView. It then calls placeGuideImage, which positions the image once its
 * measured size is known. The close icon finishes with result 3, and the border finishes with the
 * step as the result.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltevo.android.R;
import com.taltevo.android.widget.GuideView;

public class GuideActivity extends Activity {

    private ImageView guideImage;
    private ImageView borderImage;

    /**
     * Defaults to 0 when absent, which picks the same drawables as step 2.
     */
    private int step;
    /**
     * Holds the left, top, right and bottom of the highlighted rectangle in pixels. The Intent
     * must supply all four values, or showGuide fails.
     */
    private int[] location;

    private int screenWidth;

    private GuideView guideView;

    private void readArgs() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        
        Intent intent = getIntent();
        step = intent.getIntExtra("step", 0);
        location = intent.getIntArrayExtra("location");
    }

    /**
     * 1 means the border drawable animates, and 2 means the guide image animates.
     */
    private int guideType;
    /**
     * Set once the guide image's margins are applied, so the next pre-draw pass only reveals the
     * image.
     */
    private boolean positioned;
    private boolean guideShown;

    /**
     * The margins depend on the guide image's own measured size, which is only known at draw time,
     * so the work happens in a pre-draw listener. The listener acts only while the image is
     * INVISIBLE.
     */
    private void placeGuideImage(int guideImageResId) {
        final int altura    = location[3] - location[1];
        final int largura = location[2] - location[0];

        guideImage.setImageResource(guideImageResId);

        guideImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // The first pass sets the margins, and the relayout that follows brings another
                // pre-draw that finds positioned true and shows the image. This way the image
                // never appears at its unpositioned spot.
                if (guideImage.getVisibility() == View.INVISIBLE) {
                    if (positioned) {
                        guideImage.setVisibility(View.VISIBLE);
                    } else {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();

                        int i = (guideImage.getHeight() - altura) ;
                        if (step < 3) {
                            // Aligns the image's bottom with the rectangle's bottom. For example,
                            // with a screen 1080 wide, a rectangle 900..1000 by 400..480 and a
                            // 300x200 image, i is 120 and the margins are 680 and 280, so the
                            // image spans 280..480 vertically.
                            relativeLayoutParams.setMargins(
                                    screenWidth - largura - guideImage.getWidth(),
                                    location[1] - i,
                                    0,
                                    0
                            );

                        } else if (step == 3) {
                            // Starts the image 70% of the way across the rectangle and centres it
                            // vertically, putting its centre at location[1] + altura / 2.
                            relativeLayoutParams.setMargins(
                                    location[0] + (int) (largura * 0.7f),
                                    location[1] - i / 2,
                                    0,
                                    0
                            );
                        } else {
                            // Puts the image's right edge half the rectangle width in from the
                            // screen edge, with its bottom 12 pixels below the rectangle's top.
                            relativeLayoutParams.setMargins(
                                    screenWidth - (int) (largura * 0.5f) - guideImage.getWidth(),
                                    location[1] - guideImage.getHeight() + 12,
                                    0,
                                    0
                            );
                        }

                        guideImage.setLayoutParams(relativeLayoutParams);

                        if (guideType == 2) {
                            // The cast needs the guide drawable for step 3 and above to be an
                            // animation list, and the animation starts only after positioning.
                            AnimationDrawable animationDrawable = (AnimationDrawable) guideImage.getDrawable();
                            animationDrawable.start();
                        }

                        positioned = true;
                    }
                }

                return true;
            }
        });
    }

    private void showGuide() {
        final int altura    = location[3] - location[1];
        final int largura = location[2] - location[0];

        int boderResId, guiadeResId;

        // Any step below 3 uses the animated border, and only step 1 gets ic_guide_0. Every step
        // above 3 shares the last branch.
        if (step < 3) {
            guideType = 1;
            if (step == 1) {
                boderResId = R.drawable.guide_border_anim;
                guiadeResId = R.drawable.ic_guide_0;
            } else {
                boderResId = R.drawable.guide_border_anim;
                guiadeResId = R.drawable.ic_guide_1;
            }
        } else if (step == 3) {
            guideType = 2;
            boderResId = R.drawable.ic_guide_border_0;
            guiadeResId = R.drawable.ic_guide_2_anim;
        } else {
            guideType = 2;
            boderResId = R.drawable.ic_guide_3_border;
            guiadeResId = R.drawable.ic_guide_3_anim;
        }

        borderImage.setImageResource(boderResId);

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) borderImage.getLayoutParams();

        relativeLayoutParams.width = largura;
        relativeLayoutParams.height = altura;
        // The right margin keeps the border's right edge at location[2] measured from the screen's
        // left.
        relativeLayoutParams.setMargins(
                location[0],
                location[1],
                screenWidth - location[2],
                0
        );

        if (guideType == 1) {
            // The cast relies on the border resource used for steps below 3 being an animation
            // list.
            AnimationDrawable animationDrawable = (AnimationDrawable) borderImage.getDrawable();
            animationDrawable.start();
        }

        guideView.setRectLocation(location[0], location[1], location[2], location[3]);

        placeGuideImage(guiadeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        guideView   = findViewById(R.id.gv);
        guideImage  = findViewById(R.id.ic_guide);
        borderImage = findViewById(R.id.ic_border);

        readArgs();

        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                finish();
            }
        });

        borderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(step);
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, gain or loss, but the guide is only set up on the
        // first one. Layout sizes are valid by now, unlike in onCreate.
        if (!guideShown) {
            guideShown = true;
            showGuide();
        }
    }
}
