/*
 * Animation subclass with no members of its own, so every behavior is inherited.
 */
package com.cysavel.blue.utils;

import android.view.animation.Animation;

public class ExpandAnimation extends Animation
{
}
