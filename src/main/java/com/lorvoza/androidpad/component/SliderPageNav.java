/*
 * A page navigator drawn as a "current/total" badge above a track that holds a draggable thumb
 * line and left and right arrows. The thumb line runs from half a thumb width to two thirds of the
 * view width, and the last third holds the arrows. Pressing or dragging on the thumb line maps the
 * touch to a page through updatePageFromTouch. A release without a drag steps one page if it lands
 * on an arrow. The listener is told the page when a drag ends and on each arrow step. Geometry and
 * the paint are built on the first onDraw.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

public class SliderPageNav extends View {
	private int currentPage = 1;
	private int totalPages = 1;
	
	/**
	 * x of an active drag on the thumb line, or -1 when no drag is active; on release it decides
	 * between drag handling and arrow handling.
	 */
	private int touchX = -1;
	
	/**
	 * Built once on the first onDraw from the view size at that time; later size changes do not
	 * rebuild them.
	 */
	private RectF sliderRect = null;
	private RectF trackRect = null;
	private RectF thumbTrackRect = null;
	
	private Paint pnp = null;
	
	private Bitmap sliderImg = null;
	private Bitmap leftImg = null;
	private Bitmap rightImg = null;
	
	private int textWidth = 0;
	private int textHeight = 0;
	
	private PageChangeListener pageChangeListener = null;

	public SliderPageNav(Context context) {
		super(context);
		initResources();
	}

	public SliderPageNav(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}
	
	private void initResources() {
		sliderImg = BitmapFactory.decodeResource(getResources(), R.drawable.slider_round);
		leftImg = BitmapFactory.decodeResource(getResources(), R.drawable.left_arrow);
		rightImg = BitmapFactory.decodeResource(getResources(), R.drawable.right_arrow);
		
		// Setting a click listener also makes the view clickable, so super.onTouchEvent claims the
		// down event and the later move and up events keep arriving.
		setOnClickListener(new NavClickListener(this));
	}
	
	/**
	 * Maps the touch linearly along the thumb line with page = (totalPages-1)*offset/length + 1,
	 * and anything at or past the right end gives the last page. Example: with 10 pages, a length
	 * of 180 and an offset of 90, the result is 9*90/180+1 = 5.
	 */
	private void updatePageFromTouch() {
		int offset = (int) (touchX - thumbTrackRect.left);
		int length = (int) thumbTrackRect.width();
		
		if (offset >= length) {
			currentPage = totalPages;
			invalidate();
		} else if ((totalPages-1)*offset != (currentPage-1)*length) {
			currentPage = (totalPages-1)*offset/length + 1;
			invalidate();
		}
	}
	
	public final void setTotalPages(int pages) {
		totalPages = pages;
	}
	
    public final void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        pageChangeListener = onPageChangeListener;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		
		final int sw = sliderImg.getWidth();
		final int sh = sliderImg.getHeight();
		
		final int lw = leftImg.getWidth();
		final int lh = leftImg.getHeight();
		
		if (pnp == null) {
			pnp = new Paint();
			
			pnp.setAntiAlias(true);
			pnp.setTextSize(16 * SessionState.fontScale);
			pnp.setTextAlign(Paint.Align.CENTER);
			
			Paint.FontMetrics fm = pnp.getFontMetrics();
			
			// Sizing for "999/999" fits page counts of up to three digits in the badge.
			textWidth = (int) pnp.measureText("999/999");
			textHeight = (int) Math.ceil(fm.descent - fm.ascent) - 2;
		}
		
		//绘制当前页显示图框
		pnp.setColor(0xbb000000);
		pnp.setStyle(Paint.Style.FILL);
		if (sliderRect == null) {
			// The badge is centred horizontally, spanning the text width plus 20 scaled units on
			// each side, and its top sits a twelfth of the way down.
			sliderRect = new RectF(
					(w>>1)-(textWidth>>1)-20 * SessionState.fontScale, h/12,
					(w>>1)+(textWidth>>1)+20 * SessionState.fontScale, h/12+textHeight+10 * SessionState.fontScale);
		}
		canvas.drawRoundRect(sliderRect, sliderRect.height()/2+3 * SessionState.fontScale, sliderRect.height()/2, pnp);
		
		//绘制轨迹
		if (trackRect == null) {
			trackRect = new RectF(0, textHeight + 30 * SessionState.fontScale, w, h);
		}
		canvas.drawRect(trackRect, pnp);
		
		pnp.setColor(0xffffffff);
		pnp.setStyle(Paint.Style.STROKE);
		canvas.drawText(currentPage + "/" + totalPages, sliderRect.centerX(), sliderRect.centerY()+5 * SessionState.fontScale, pnp);
		
		//绘制滑块
		pnp.setColor(0xffffffff);
		pnp.setStyle(Paint.Style.FILL);
		if (thumbTrackRect == null) {
			// The thumb line is 4 scaled units tall and centred in the track. It is inset by half
			// the thumb width, so the thumb bitmap, centred on either end, stays within the line's
			// original extent.
			thumbTrackRect = new RectF(sw>>1,
					trackRect.centerY() - 2 * SessionState.fontScale, (w<<1)/3 - (sw>>1),
					trackRect.centerY() + 2 * SessionState.fontScale);
		}
		canvas.drawRect(thumbTrackRect, pnp);
		pnp.setStyle(Paint.Style.STROKE);
		
		// The last page takes its own branch, so the division by totalPages-1 below is skipped
		// when there is only one page and the current page is that page.
		if (currentPage == totalPages) {
			canvas.drawBitmap(sliderImg, thumbTrackRect.left-(sw>>1)+thumbTrackRect.width(), trackRect.top + (trackRect.height()-sh)/2, pnp);
		} else {
			// Example: on a 180-wide line, page 4 of 10 puts the thumb centre at left + 180*3/9 =
			// left + 60.
			canvas.drawBitmap(sliderImg, thumbTrackRect.left-(sw>>1)+thumbTrackRect.width()*(currentPage-1)/(totalPages-1), trackRect.top + (trackRect.height()-sh)/2, pnp);
		}
		 
		//绘制左右箭头
		canvas.drawBitmap(leftImg, w-(w/6<<1)+((w/6-lw)>>1), trackRect.top + (trackRect.height()-lh)/2, pnp);
		// The right arrow is centred in the last sixth of the width, just as the left arrow is
		// centred in the fifth sixth.
		canvas.drawBitmap(rightImg, w-(w/6)+((w/6-lw)>>1), trackRect.top + (trackRect.height()-lh)/2, pnp);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		
		// Until the first onDraw there is no geometry, so the event goes straight to View and no
		// drag is tracked.
		if (trackRect == null || thumbTrackRect == null) {
			touchX = -1;
			return super.onTouchEvent(event);
		}
		
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		int w = getWidth();
		int h = sliderImg.getHeight();
		
		// The vertical hit band is the thumb bitmap's height, centred in the track.
		int top = (int) (trackRect.top + (trackRect.height()-h)/2);
		int bottom = (int) (trackRect.bottom - (trackRect.height()-h)/2);
		
		// A press on the thumb line starts a drag and jumps to the touched page at once. A press
		// anywhere else leaves touchX at -1, so the release is handled as a tap.
		if (action == 0) {//按下
			if (y < top) {
				touchX = -1;
				//滑动区域以上
			} else if (y > bottom) {
				touchX = -1;
				//滑动区域以下
			} else if (x < thumbTrackRect.left) {
				touchX = -1;
				//滑动区域以左
			} else if (x > thumbTrackRect.right) {
				touchX = -1;
				//滑动区域以右
			} else {
				touchX = x;
				
				updatePageFromTouch();
				//消耗
			}
		} else if (action == 1) {//放开
			// With no drag active, a release in the fifth sixth of the width goes back one page
			// and a release in the last sixth goes forward one page. Each step stays within 1 to
			// totalPages and is reported to the listener.
			if (touchX < 0) {
				if (y < top) {
					//滑动区域以上
				} else if (y > bottom) {
					//滑动区域以下
				} else if (x > w*2/3 && x < w*5/6) {
					//滑动区域以左
					if (currentPage > 1) {
						currentPage -= 1;
						invalidate();
						
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(currentPage);
                        }
					}
				} else if (x > w*5/6) {
					//滑动区域以右
					if (currentPage < totalPages) {
						currentPage += 1;
						invalidate();
						
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(currentPage);
                        }
					}
				} else {
					//其他区域
				}
			} else {
				// Ending a drag reports the page even when it did not change.
				touchX = -1;
				//触摸到滑动
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(currentPage);
                }
			}
		} else if (action == 2) {//滑动
			// A move that reaches the thumb line without an active drag starts one, so sliding
			// onto the track from outside it also drags.
			if (touchX < 0) {
				if (y < top) {
					touchX = -1;
					//滑动区域以上
				} else if (y > bottom) {
					touchX = -1;
					//滑动区域以下
				} else if (x < thumbTrackRect.left) {
					touchX = -1;
					//滑动区域以左
				} else if (x > thumbTrackRect.right) {
					touchX = -1;
					//滑动区域以右
				} else {
					touchX = x;
					//触摸到滑动
					
					updatePageFromTouch();
				}
			} else {
				// During a drag, x is pinned to the ends of the thumb line, so moving past the
				// left end gives page 1 and moving past the right end gives the last page.
				if (x < thumbTrackRect.left) {
					touchX = (int) thumbTrackRect.left;
				} else if (x > thumbTrackRect.right) {
					touchX = (int) thumbTrackRect.right;
				} else {
					touchX = x;
				}
				
				updatePageFromTouch();
			}
		}
		
		// Every event still reaches View so click handling keeps working, and this method returns
		// View's own result.
		consumed = super.onTouchEvent(event);
		
		return consumed;
	}
}
