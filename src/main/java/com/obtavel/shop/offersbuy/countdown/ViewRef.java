/*
 * Holds a view weakly so tracking does not keep it alive, and supplies the hash both countdown
 * classes use as the view's key.
 */
package com.obtavel.shop.offersbuy.countdown;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class ViewRef {

	protected Reference<View> ref;

	public ViewRef(View view) {
		if (view == null)
			throw new IllegalArgumentException("view must not be null");
		ref = new WeakReference<View>(view);
	}

	public View get() {
		return ref.get();
	}

	public int identityHash() {
		View view = ref.get();
		// After the view is collected this falls back to the ViewRef's own hash, which no longer
		// matches the key stored for the view.
		return view == null ? super.hashCode() : view.hashCode();
	}

}
