/*
 * Shows the loaded items as pages in an infinitely cycling pager and fades a background image to
 * match the selected page. initImgs sizes a bitmap array to the item count and fills it with a
 * tiny scaled copy of a default drawable. Each PageFragment later replaces its own slot through
 * setImg once its thumbnail loads. On page selection, startAnimation puts that page's bitmap in
 * ivNew and fades it in. onAnimationEnd then copies the same bitmap into ivOld and hides ivNew, so
 * ivOld holds the last fully shown image.
 */
package mutant.zombie.mods.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import mutant.zombie.mods.App;
import mutant.zombie.mods.R;
import mutant.zombie.mods.fragment.PageFragment;

public class MainActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener {
    private Animation mAnimation;
    private Bitmap[] mImg;
    private ImageView ivNew;
    private ImageView ivOld;
    /**
     * Remembers which image is fading in, so onAnimationEnd knows which bitmap to keep in ivOld.
     */
    private int thisImgIndex = 0;

    private PagerAdapter pagerAdapter;
    private HorizontalInfiniteCycleViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initToolbar();
        // initImgs runs before the adapter is set, so the array exists by the time fragments call
        // setImg.
        initImgs();

        viewPager = this.findViewById(R.id.vp);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager's real item index, not the callback's position, selects the bitmap, so
                // it lines up with mImg and the adapter positions.
                startAnimation(viewPager.getRealItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivNew = findViewById(R.id.ivNew);
        ivOld = findViewById(R.id.ivOld);
        // ivOld starts with the first slot, which stays the default image until page 0's thumbnail
        // arrives.
        ivOld.setImageBitmap(mImg[0]);

        initAnimation();

        showAds("MainActivity");

        sendMetrica("MainActivity");
    }

    private void initAnimation() {
        // The image fades from transparent to opaque over 500 ms with an overshoot interpolator.
        mAnimation = new AlphaAnimation(0f, 1f);
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new OvershootInterpolator());
        mAnimation.setAnimationListener(this);
    }

    private void startAnimation(int index) {
        this.thisImgIndex = index;
        ivNew.setImageBitmap(mImg[thisImgIndex]);
        ivNew.startAnimation(mAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ivNew is visible only while the fade runs.
        ivNew.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Copying the finished image into ivOld before hiding ivNew keeps the displayed picture
        // unchanged when ivNew disappears.
        ivOld.setImageBitmap(mImg[thisImgIndex]);
        ivNew.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void initToolbar() {
        findViewById(R.id.ivToolbarBack).setVisibility(View.GONE);
        findViewById(R.id.ivToolbarShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        share();
    }

    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The **store_link** placeholder in the share text is replaced with this app's store page
        // address, built from the package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text).replace("**store_link**", "https://play.google.com/store/apps/details?id=" + getPackageName()));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
    }

    public void setImg(int index, Bitmap img) {
        // Every image is shrunk to 3 by 5 pixels without filtering. Only a coarse version of each
        // thumbnail is kept for the background, and storing all of them costs little memory.
        mImg[index] = Bitmap.createScaledBitmap(img, 3, 5, false);
    }

    private void initImgs() {
        // The array length and the adapter's getCount both come from the stored item list, so
        // every page index has a slot.
        mImg = new Bitmap[App.getData(MainActivity.this).getData().size()];
        Bitmap defaultImg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg), 3, 5, false);
        for (int i = 0; i < mImg.length; i++) {
            setImg(i, defaultImg);
        }
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The count is read from App on each call rather than cached.
         */
        public int getCount() {
            return App.getData(MainActivity.this).getData().size();
        }

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets only its index and reads its own item from App.
         */
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }
    }
}
