package com.talsano.android.asmaulhusna;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: a screen opened with a premium code, views looked up by text. */
public final class Screens {

  public static <T extends Activity> T open(Class<T> cls, int premiumCode) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("premium_code", premiumCode);
    T activity = Robolectric.buildActivity(cls, intent).setup().get();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  /** The name list, laid out tall enough for its rows to be bound. */
  public static RecyclerView list(Activity activity) {
    RecyclerView names = activity.findViewById(android.R.id.list);
    names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
    names.layout(0, 0, 1080, 6000);
    return names;
  }

  public static View row(RecyclerView names, int position, int id) {
    return names.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
  }

  public static String text(RecyclerView names, int position, int id) {
    return ((TextView) row(names, position, id)).getText().toString();
  }

  /** The view showing the text, or (text null) the first view of the type. */
  public static View find(View view, String text, Class<?> type) {
    if (text == null ? type.isInstance(view)
        : view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  public static void click(View view) {
    view.performClick();
    ShadowLooper.idleMainLooper();
  }
}
