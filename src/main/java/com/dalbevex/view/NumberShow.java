/*
 * Shows a number on three digit images and reveals it by counting each digit up from zero with a
 * chain of animations. setNumber splits the value into units, tens and hundreds, hides leading
 * zero positions and starts the chain on the units image. Each step of initAnimation plays four
 * loaded animations one after another and swaps the picture to numRes[setnum] when the first ends.
 * The last animation calls endAnimation, which either bumps setnum for another step on the same
 * image or moves wei to the next position. The fields wei and setnum are the state this chain
 * shares across callbacks.
 */
package com.dalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalbevex.smartfamily.R;

public class NumberShow extends FrameLayout {
	private ImageView imagebai, imageshi, imagege;
	private int number, bai, shi, ge;
	private int wei;// 0 个 ，1 十 ，2 百
	private int setnum;// 当前图片上显示的数字
	/**
	 * Ten images indexed by digit value, so numRes[d] is the picture for digit d.
	 */
	private int[] numRes = new int[] { R.drawable.n0001, R.drawable.n0002,
			R.drawable.n0003, R.drawable.n0004, R.drawable.n0005,
			R.drawable.n0006, R.drawable.n0007, R.drawable.n0008,
			R.drawable.n0009, R.drawable.n0010 };

	private Context myContext;

	public NumberShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		LayoutInflater.from(context).inflate(R.layout.numbershow_layout, this);

		imagebai = (ImageView) findViewById(R.id.imageView1);
		imageshi = (ImageView) findViewById(R.id.imageView2);
		imagege = (ImageView) findViewById(R.id.imageView3);
		wei = 0;

	}

	/**
	 * Example: 305 gives bai 3, shi 0, ge 5, and the tens image stays visible because a hundreds
	 * digit exists; 7 hides both the hundreds and tens images.
	 */
	public void setNumber(int n) {
		number = n;
		bai = number / 100;
		shi = number / 10 % 10;
		ge = number % 10;
		if (bai == 0) {
			imagebai.setVisibility(ImageView.GONE);
			if (shi == 0) {
				imageshi.setVisibility(ImageView.GONE);
			} else {
				imageshi.setVisibility(ImageView.VISIBLE);
			}
		} else {
			imagebai.setVisibility(ImageView.VISIBLE);
			imageshi.setVisibility(ImageView.VISIBLE);
		}

		// Any animation chain still running reads these fields, so from here on it follows the new
		// number's state.
		wei = 0;
		setnum = 0;
		initAnimation(imagege);

	}

	public int getNumber() {
		return number;
	}

	/**
	 * Trace for 12: the units image steps 0, 1, 2, and once setnum equals ge it switches to tens
	 * at setnum 0. It steps the tens image to 1, sets that image and moves to hundreds, where
	 * setnum 0 already equals bai, so the chain stops.
	 */
	private void endAnimation(ImageView view) {
		switch (wei) {
		case 0:
			if (setnum == ge) {
				wei = 1;
				setnum = 0;
				endAnimation(imageshi);
			} else {
				setnum++;
				initAnimation(view);
			}
			break;
		case 1:
			if (setnum == shi) {
				// Set directly because when shi is 0 no animation step runs on the tens image, so
				// this is what puts its digit there.
				view.setImageResource(numRes[shi]);
				if ((bai == 0) && (shi == 0)) {

				} else {
					wei = 2;
					setnum = 0;
					endAnimation(imagebai);
				}
			} else {
				setnum++;
				initAnimation(view);
			}
			break;
		case 2:
			if (setnum == bai) {
			} else {
				setnum++;
				initAnimation(view);
			}
			break;
		}
	}

	private void initAnimation(final ImageView view) {
		Animation oneAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_x_1_0_f);
		final Animation twoAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_x_0_1_f);
		final Animation threeAnimation = AnimationUtils.loadAnimation(
				myContext, R.anim.scale_x_1_95_f);
		final Animation fourAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_x_95_1_f);

		// Keeping the end state of the first two animations holds their result on screen until the
		// next animation starts.
		oneAnimation.setFillAfter(true);
		twoAnimation.setFillAfter(true);
		oneAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The picture changes at the hand-off between the first and second animations.
				view.startAnimation(twoAnimation);
				view.setImageResource(numRes[setnum]);
			}
		});
		twoAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.startAnimation(threeAnimation);
			}
		});
		threeAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.startAnimation(fourAnimation);
			}
		});
		fourAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				NumberShow.this.endAnimation(view);
			}
		});
		view.startAnimation(oneAnimation);
	}
}
