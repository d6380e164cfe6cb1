package com.pelnelio.taxonomy;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets a TextSwitcher run its real in and out animations, which Robolectric's shadow skips. */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
