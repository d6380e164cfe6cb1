// Stand-in for the shrunk support library's page-change listener: it hands the real
// ViewPager.OnPageChangeListener calls on to a(int), a(int, float, int) and b(int).
package android.support.v4.view;

public interface bc extends ViewPager.OnPageChangeListener {
	void a(int position);

	void a(int position, float offset, int offsetPixels);

	void b(int state);

	@Override
	default void onPageSelected(int position) {
		a(position);
	}

	@Override
	default void onPageScrolled(int position, float offset, int offsetPixels) {
		a(position, offset, offsetPixels);
	}

	@Override
	default void onPageScrollStateChanged(int state) {
		b(state);
	}
}
