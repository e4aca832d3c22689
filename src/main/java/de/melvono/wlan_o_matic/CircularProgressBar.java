package de.melvono.wlan_o_matic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * this progress bar draws a circular progress bar on the screen
 * 
 */
public class CircularProgressBar extends ProgressBar {
	
	/**
	 * Callbacks for animateProgressTo: start once, progress on each whole-number change, finish
	 * after setProgress(end).
	 */
	public interface ProgressAnimationListener {

		public void onAnimationStart();

		public void onAnimationFinish();

		public void onAnimationProgress(int progress);
	}

	/**
	 * Static, so every init() overwrites it with 7dp in pixels for all instances. onMeasure pads
	 * with this value, not with mStrokeWidth.
	 */
	private static int STROKE_WIDTH = 7;
	static String TAG = "WLAN-o-Matic";
	// the title of the bar
	private String mTitle = "";

	private String mSubTitle = "";
	// the subtitle of the bar

	private float myTitleSize = 15;
	// title text size

	private int mStrokeWidth = STROKE_WIDTH;
	// width of the bar line

	private final RectF mCircleBounds = new RectF();
	// bounds of the circle

	private final Paint mProgressColorPaint = new Paint();
	// paint to draw the progress bar

	private final Paint mBackgroundColorPaint = new Paint();
	// paint for the background "track"

	private final Paint mTitlePaint = new Paint();
	// paint for the title

	private final Paint mSubtitlePaint = new Paint();
	// paint for the subtitle

	private final Paint mbackgroundPaint = new Paint();
	// paint for the background

	private boolean mHasShadow = true;
	// indicator if a shadow should be used

	private int mShadowColor = Color.BLACK;
	// color for the shadow

	public CircularProgressBar(Context context) {
		super(context);
		init(null, 0);
		// call the init method
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
		// call the init method
	}

	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
		// call the init method
	}

	/**
	 * Converts Density Independent Pixels to px (based on the density)
	 * 
	 * @param dp
	 */
	private int px(float dp) {
		// Example: dp 7 at density 2.0 gives 14 px.
		return Math.round(dp
				* getResources().getDisplayMetrics().density);
	}

	/**
	 * read the attributes of the ProgressBar and initialize
	 * 
	 * @param attrs
	 * @param defStyle
	 */
	public void init(AttributeSet attrs, int defStyle) {
		// Software rendering, so the shadow layer set on the progress arc is drawn. Hardware
		// rendering on older platforms draws shadow layers only for text.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// Load attributes
		final TypedArray attributes = getContext().obtainStyledAttributes(
				attrs, R.styleable.CircularProgressBar,
				defStyle, 0);
		// Must run before getInt(3, STROKE_WIDTH), which uses it as the fallback.
		STROKE_WIDTH = px(7.f);
		// reset the default Stroke Width to 7dp
		// Retrieve resources
		final Resources res = getResources();
		// our resources

		// retrieve whether a shadow is drawn
		mHasShadow = attributes.getBoolean(1, true);

		// retrieve the background color
		String mybgColor = attributes.getString(0);
		// Indices 0 to 7 are positions within R.styleable.CircularProgressBar and must follow that
		// array's order.
		if (mybgColor == null) {
			mbackgroundPaint.setColor(res
					.getColor(R.color.circular_progress_background));
		} else {
			// Color.parseColor throws IllegalArgumentException for an unrecognised color string.
			mbackgroundPaint.setColor(Color.parseColor(mybgColor));
		}

		// retrieve the progressbar color
		String progressbarColor = attributes.getString(2);
		if (progressbarColor == null) {
			mProgressColorPaint
					.setColor(res
							.getColor(R.color.circular_progress_default_progress));
		} else {
			mProgressColorPaint.setColor(Color.parseColor(progressbarColor));
		}

		mBackgroundColorPaint.setColor(res.getColor(R.color.dark_grey3));
		// retrieve the title color
		String titleColor = attributes.getString(7);
		if (titleColor == null) {
			mTitlePaint
					.setColor(res
							.getColor(R.color.circular_progress_default_title));
		} else {
			mTitlePaint.setColor(Color.parseColor(titleColor));
		}
		// retrieve the subtitle color
		String subtitleColor = attributes.getString(5);
		if (subtitleColor == null) {
			mSubtitlePaint
					.setColor(res
							.getColor(R.color.circular_progress_default_subtitle));
		} else {
			mSubtitlePaint.setColor(Color.parseColor(subtitleColor));
		}

		// retrieve the title
		String title = attributes.getString(6);
		if (title != null) {
			mTitle = title;
		}

		// retrieve the subtitle
		String subtitle = attributes.getString(4);
		if (subtitle != null) {
			mSubTitle = subtitle;
		}
		mStrokeWidth = attributes.getInt(3, STROKE_WIDTH);
                // retrieve the stroke width from the attibutes
		mStrokeWidth = px(mStrokeWidth);

		// Must come after the last attribute read; the TypedArray is not used afterwards.
		attributes.recycle();
                // don't forget to recycle the attributes

		mbackgroundPaint.setAntiAlias(true);
		mbackgroundPaint.setStrokeWidth(mStrokeWidth);

		mProgressColorPaint.setAntiAlias(true);
		mProgressColorPaint.setStyle(Paint.Style.STROKE);
		mProgressColorPaint.setStrokeWidth(mStrokeWidth);

		mBackgroundColorPaint.setAntiAlias(true);
		mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
		mBackgroundColorPaint.setStrokeWidth(mStrokeWidth);

		// 15dp scaled by density, e.g. density 2.0 gives 30 px.
		mTitlePaint.setTextSize(getResources().getDisplayMetrics().density
				* myTitleSize);
		// some tweaking for the title paint
		mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTitlePaint.setAntiAlias(true);
		// we use the light font
		Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
		mTitlePaint.setTypeface(tf);
		// smaller text size for the subtitle
		mSubtitlePaint.setTextSize(getResources().getDisplayMetrics().density
				* 7.5f);
		mSubtitlePaint.setAntiAlias(true);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float centerY = mCircleBounds.centerY();

		// Inset 16 px from half the height. Example: centerY 114 gives radius 98.
		float radius = mCircleBounds.centerY() - 16;

		// the circle is square, so the vertical center is used for both axes
		canvas.drawCircle(centerY + 1, centerY + 1, radius, mbackgroundPaint);

		// Full 360° track drawn first, so the progress arc paints over it.
		canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundColorPaint);

		int progress = getProgress();
		float scale = getMax() > 0 ? (float) progress / (float) getMax() : 0;
		// Example: progress 25 of max 100 gives scale 0.25 and a 90° sweep, drawn clockwise from
		// 270°, the 12 o'clock position. Max 0 gives no arc.
		float sweepAngle = 360 * scale;


		if (mHasShadow) {
			mProgressColorPaint.setShadowLayer(3, 0, 1, mShadowColor);
		}
		// define the shadow color if we want to have a shadow
		canvas.drawArc(mCircleBounds, 270, sweepAngle, false,
				mProgressColorPaint);
		// The subtitle is drawn only when the title is non-empty. A null title counts as empty.
		if (!TextUtils.isEmpty(mTitle)) {
			int titleX = (int) (getMeasuredWidth() / 2 - mTitlePaint
					.measureText(mTitle) / 2);
			int titleY = getMeasuredHeight() / 2;
			// Text height from ascent and descent. Without a subtitle the title baseline moves
			// down by half of it so the title sits centered.
			float textHeight = Math.abs(mTitlePaint.descent() + mTitlePaint.ascent());
			if (TextUtils.isEmpty(mSubTitle)) {
				titleY = (int) (titleY + textHeight / 2);
			}
			canvas.drawText(mTitle, titleX, (float) titleY, mTitlePaint);
			// A null or empty subtitle is not drawn.
			if (!TextUtils.isEmpty(mSubTitle)) {
				int subtitleX = (int) (getMeasuredWidth() / 2 - mSubtitlePaint
						.measureText(mSubTitle) / 2);
				// Subtitle baseline sits one title text height below the title baseline.
				int subtitleY = (int) (titleY + textHeight);
				// now the subtitle (smaller)
				canvas.drawText(mSubTitle, subtitleX, (float) subtitleY,
						mSubtitlePaint);
			}
		}
		// Runs after the custom drawing, so anything ProgressBar draws lands on top.
		super.onDraw(canvas);
		// render the rest of the elements
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		// get the suggested size of the minimum height
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// Square from the smaller side, plus stroke padding on both sides. Example: 200 x 300 with
		// STROKE_WIDTH 14 measures 228 x 228, with bounds from 14 to 214.
		int min = Math.min(width, height);
		// the minimum measure
		setMeasuredDimension(min + STROKE_WIDTH * 2, min + STROKE_WIDTH * 2);
		// set the dimensions
		mCircleBounds.set(STROKE_WIDTH, STROKE_WIDTH, min + STROKE_WIDTH, min
				+ STROKE_WIDTH);
		// define the bounds
	}

	@Override
	public synchronized void setProgress(int progress) {
		// Redraws the arc for the new value.
		super.setProgress(progress);
		invalidate();
	}

	/**
	 * Animates from start to end over 800 ms, linearly. Progress is pushed on each whole-number
	 * step and set exactly to end at the finish.
	 */
	public void animateProgressTo(int start, final int end, final ProgressAnimationListener listener) {

		// A start of 0 is not applied here. The first update frame sets 0 if the current progress
		// differs.
		if (start != 0) {
			setProgress(start);
		}

		ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(this, "animateProgress", start, end);
		progressBarAnimator.setDuration(800);

		progressBarAnimator.setInterpolator(new LinearInterpolator());
		progressBarAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) 
			{}

			@Override
			public void onAnimationEnd(Animator animation) {
				// ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled animation
				// still jumps to end.
				setProgress(end);

				if (listener != null) {
					listener.onAnimationFinish();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) 
			{

			}

			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
					listener.onAnimationStart();
				}
			}
		});

		progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				float value = (Float) animation.getAnimatedValue();
				// Truncates, e.g. 42.9 becomes 42. The listener only hears about changed whole
				// values.
				int progress = (int) value;

				if (progress != getProgress()) {

					setProgress(progress);
					if (listener != null) {
						listener.onAnimationProgress(progress);
					}
				}
			}
		});
		progressBarAnimator.start();

	}

	/**
	 * Width is in dp. Only the arc and track paints change; the background circle and measured
	 * size keep their values.
	 */
	public synchronized void setStrokeWidth(int width) {
		mProgressColorPaint.setStrokeWidth(px(width));
		mBackgroundColorPaint.setStrokeWidth(px(width));
		invalidate();
	}

	/**
	 * Null or empty hides both title and subtitle in onDraw.
	 */
	public synchronized void setTitle(String title) {
		mTitle = title;
		invalidate();
	}

	public synchronized void setSubTitle(String title) {
		mSubTitle = title;
		invalidate();
	}


	public synchronized void setSubTitleColor(int color) {
		mSubtitlePaint.setColor(color);
		invalidate();
	}


	public synchronized void setTitleColor(int color) {
		mTitlePaint.setColor(color);
		invalidate();
	}


	public synchronized void setHasShadow(boolean value) {
		mHasShadow = value;
		invalidate();
	}


	public synchronized void setShadow(int color) {
		mShadowColor = color;
		invalidate();
	}


	public String getTitle() {
		return mTitle;
	}


	public boolean getHasShadow() {
		return mHasShadow;
	}
}
