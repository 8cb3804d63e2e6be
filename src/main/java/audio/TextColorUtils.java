/*
 * Works out the system notification title colour by building a notification, inflating or applying
 * its content view and reading a TextView's colour. isTextLight says whether that colour is far
 * from black. Any failure gives 0, which isTextLight treats as black, not light.
 */
package audio;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class TextColorUtils {
	private static int defaultTextColor;

	private interface ViewVisitor {
		public void visit(View view);
	}

	/**
	 * Activities inflate the notification layout; other contexts apply the RemoteViews to a
	 * FrameLayout.
	 */
	private static int resolveTextColor(Context context) {
		if (context instanceof AppCompatActivity) {
			return getTextColorFromLayout(context);
		} else {
			return getTextColorFromDummy(context);
		}
	}

	/**
	 * Uses the view with id android.R.id.title, or else the TextView with the largest text size.
	 * With no TextView, get(0) throws inside the try and 0 is returned.
	 */
	private static int getTextColorFromLayout(Context context) {
		try {
			Notification notification = new NotificationCompat.Builder(context).build();
			int layout = notification.contentView.getLayoutId();
			ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);
			TextView textView = view.findViewById(android.R.id.title);
			if (textView == null) {
				final List<TextView> textViewsWithSize = new ArrayList<>();

				forEachView(view, new ViewVisitor() {
					@Override
					public void visit(View view) {
						if (view instanceof TextView) {
							TextView textView = (TextView) view;
							textViewsWithSize.add(textView);
						}
					}
				});
				// the largest text is taken as the title
				int size = textViewsWithSize.size();
				int maxIndex = 0;
				// Starts far below any real size, so the first TextView is always taken and later
				// ones replace it only when strictly larger.
				float maxSize = Integer.MIN_VALUE;
				for (int i = 0; i < size; i++) {
					float textSize = textViewsWithSize.get(i).getTextSize();
					if (textSize > maxSize) {
						maxSize = textSize;
						maxIndex = i;
					}
				}
				textView = textViewsWithSize.get(maxIndex);
			}
			return textView.getCurrentTextColor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The title is found by its text, "DUMMY_TITLE", when no view has the title id. The match is
	 * stored in the static defaultTextColor, so when nothing matches, the value left from an
	 * earlier call (0 at first) is returned.
	 */
	private static int getTextColorFromDummy(Context context) {
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			String dummyTitle = "DUMMY_TITLE";
			builder.setContentTitle(dummyTitle);
			Notification notification = builder.build();

			ViewGroup parent = new FrameLayout(context);
			ViewGroup view = (ViewGroup) notification.contentView.apply(context, parent);
			TextView textView = view.findViewById(android.R.id.title);
			if (textView == null) {
				forEachView(view, new ViewVisitor() {
					@Override
					public void visit(View view) {
						if (view instanceof TextView) {
							TextView textView = (TextView) view;
							if (dummyTitle.equals(textView.getText().toString())) {
								defaultTextColor = textView.getCurrentTextColor();
							}
						}
					}
				});
				return defaultTextColor;
			}
			return textView.getCurrentTextColor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static boolean isColorSimilar(int color1, int color2) {
		// Alpha is forced to opaque so only RGB counts, and 0 becomes opaque black.
		color1 |= 0xff000000;
		color2 |= 0xff000000;
		int dRed = Color.red(color1) - Color.red(color2);
		int dGreen = Color.green(color1) - Color.green(color2);
		int dBlue = Color.blue(color1) - Color.blue(color2);
		// Euclidean RGB distance compared with 180. Example: black against white is about 441.7,
		// not similar; black against grey 0x606060 (96 per channel) is about 166.3, similar.
		double distance = Math.sqrt(dRed * dRed + dGreen * dGreen + dBlue * dBlue);
		return distance < 0xB4;
	}

	public static boolean isTextLight(Context context) {
		return !isColorSimilar(Color.BLACK, resolveTextColor(context));
	}

	/**
	 * Visits depth first, each parent before its children; a null view or visitor ends that
	 * branch.
	 */
	private static void forEachView(View view, final ViewVisitor visitor) {
		if (view == null || visitor == null)
			return;
		visitor.visit(view);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = viewGroup.getChildAt(i);
				forEachView(child, visitor);
			}
		}
	}

}
