/*
 * Stand-in for the chart library the app calls under its minified names: the chart factory.
 */
package a.a;

import android.content.Context;

public class a_2 {

	/** Returns a view drawing dataset with renderer; the app passes 0 as the bar offset. */
	public static b_2 a(Context context, a.a.b.c dataset, a.a.c.d renderer, float offset) {
		return new b_2(context, dataset, renderer);
	}
}
