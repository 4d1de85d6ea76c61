/*
 * CoordinatorLayout behavior that lifts its child above a Snackbar. The Snackbar is registered as
 * a dependency, and each time it moves the child is shifted up by the visible part of its height.
 * When the Snackbar is removed, the child animates back to rest.
 */
package com.cysavel.blue.utils;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

@Keep
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

	public MoveUpwardBehavior()
	{
		super();
	}

	public MoveUpwardBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return dependency instanceof Snackbar.SnackbarLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// Example: a fully shown 150px Snackbar gives 0 - 150 = -150; one sliding in at
		// translation 60 gives -90; min never lets the child move down.
		float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
		ViewCompat.setTranslationY(child, translationY);
		return true;
	}

	@Override
	public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		ViewCompat.animate(child).translationY(0).start();
	}
}
