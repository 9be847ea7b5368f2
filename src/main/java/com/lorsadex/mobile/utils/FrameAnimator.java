/*
 * Plays a frame-by-frame animation on an ImageView by chaining delayed posts: each tick sets one
 * drawable resource as the background and schedules the next tick frameDuration ms later. Playback
 * starts from the constructor, and an optional listener hears about start, each wrap-around, end
 * and pause.
 */
package com.lorsadex.mobile.utils;

import android.widget.ImageView;

/**
 * 动画类
 *  
 */

public class FrameAnimator {

	public interface AnimationListener {
		void onAnimationStart();
		void onAnimationEnd();
		void onAnimationRepeat();
		void onAnimationPause();
	}

	private ImageView imageView;
	private int[] frames;
	private int lastIndex;
	private boolean repeat;
	private AnimationListener listener;
	private boolean paused;
	private int pausedState;
	private int pausedFrame;
	private int frameDuration;

	public FrameAnimator(ImageView imageView, int[] frames,
			int frameDuration, boolean repeat) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDuration = frameDuration;
		this.lastIndex = frames.length - 1;
		this.repeat = repeat;
		// The first frame appears only after one frameDuration, so a listener set right after
		// construction still gets onAnimationStart.
		playFrame(0);
	}

	private void playFrame(final int frameIndex) {
		imageView.postDelayed(new Runnable() {
			public void run() {
				// While paused is set, the tick stores state 4 and the frame it would have shown,
				// notifies the listener and schedules nothing, which ends the chain.
				if (paused) {

					if (paused) {
						pausedState = 4;
						pausedFrame = frameIndex;
						if (listener != null)
							listener.onAnimationPause();
					}
					return;
				}

				if (frameIndex == 0 && listener != null)
					listener.onAnimationStart();

				imageView.setBackgroundResource(frames[frameIndex]);

				if (frameIndex == lastIndex) {
					if (repeat) {
						if (listener != null)
							listener.onAnimationRepeat();
						playFrame(0);
					} else {
						if (listener != null)
							listener.onAnimationEnd();
					}
				} else {
					playFrame(frameIndex + 1);
				}
			}
		}, frameDuration);
	}

	public void setAnimationListener(AnimationListener listener) {
		this.listener = listener;
	}

	public boolean isPaused() {
		return paused;
	}

}
