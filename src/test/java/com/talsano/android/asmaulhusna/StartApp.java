package com.talsano.android.asmaulhusna;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, the way a launcher does (see README): builds the manifest's launcher activity,
 * follows the activities it starts until one stays open, prints that activity and the texts on screen (dialogs
 * included) and writes target/screenshots/start.png. -Dclicks="OK;Settings" clicks, one after another, the view
 * (or the list row) showing each text, "id:NAME" the view with that id, "menu:ID" an options item, "back" the back key, following the activities that
 * each click starts. A recreated screen is followed, and a screen that closes goes back to the one beneath it.
 * Its name keeps it out of the plain test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.Recreating.class)
public class StartApp {
  /** The open screens, the one on show first, each with the controller that drives its lifecycle. */
  private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

  /**
   * Robolectric's recreate fails unless the new screen is laid out at once, on a frame that the paused choreographer
   * holds back: here the frame due runs first, and the recreate runs with frames unpaused.
   */
  @Implements(Activity.class)
  public static class Recreating extends ShadowActivity {
    @Implementation protected void recreate() {
      ActivityController<?> controller = ReflectionHelpers.getField(this, "controller");
      new Handler(Looper.getMainLooper()).post(() -> {
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        controller.recreate();
        ShadowChoreographer.setPaused(true);
      });
    }
  }

  @Test public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppHost.install();
    // Frames come as time passes (idle below), not with a clock moved on by each frame: on a screen that keeps
    // animating (the slide show's pages) that clock would run the recitation to its end in one idle
    ShadowChoreographer.setPaused(true);
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
    launch.setClassName(app, found.get(0).activityInfo.name);
    open(launch);
    follow();

    String clicks = System.getProperty("clicks", "");
    for (String text : clicks.split(";")) {
      if (text.trim().isEmpty()) continue;
      System.out.println("click: " + text.trim());
      if (screens.isEmpty()) {
        System.out.println("  (no screen of the app is left)");
        continue;
      }
      Activity activity = screens.peek().get();
      if (!click(activity, text.trim())) System.out.println("  (no view shows \"" + text.trim() + "\")");
      idle();
      if (screens.peek().get() != activity) System.out.println("recreated " + activity.getClass().getSimpleName());
      follow();
    }
    if (!screens.isEmpty()) show(screens.peek().get());
  }

  private void open(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    screens.push(Robolectric.buildActivity(cls, intent).setup());
    idle();
  }

  /**
   * Half a second, frame by frame: what a user sees just after a tap, its animations done. Robolectric's frames draw
   * nothing, and the drawer slides as it is drawn: it is moved on at each frame.
   */
  private void idle() {
    for (int t = 0; t < 500; t += 16) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      DrawerLayout drawer = screens.isEmpty() ? null : screens.peek().get().findViewById(R.id.drawerLayout);
      if (drawer != null) drawer.computeScroll();
    }
  }

  /**
   * As a device does: opens each activity the screen on show starts, over it or, when it is closing, in its place;
   * a screen that closes is destroyed and the one beneath comes back.
   */
  private void follow() throws ClassNotFoundException {
    while (true) {
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      ActivityController<? extends Activity> top = screens.peek();
      if (next != null && next.getComponent() == null) {
        System.out.println("started outside the app: " + next);
      } else if (next != null) {
        if (top != null) top.pause();
        open(next);
        if (top == null) continue;
        if (top.get().isFinishing()) {
          System.out.println("closed " + top.get().getClass().getSimpleName());
          screens.remove(top);
          top.stop().destroy();
        } else {
          System.out.println("opened over " + top.get().getClass().getSimpleName());
          top.stop();
        }
      } else if (top != null && top.get().isFinishing()) {
        screens.pop().pause();
        System.out.println("closed " + top.get().getClass().getSimpleName());
        if (!screens.isEmpty()) screens.peek().restart().resume();
        top.stop().destroy();
        idle();
      } else {
        break;
      }
    }
    if (screens.isEmpty()) System.out.println("no screen of the app is left");
  }

  private boolean click(Activity activity, String text) {
    if (text.equals("back")) {
      activity.onBackPressed();
      return true;
    }
    if (text.startsWith("menu:")) {
      int id = text.equals("menu:home") ? android.R.id.home
          : activity.getResources().getIdentifier(text.substring(5), "id", activity.getPackageName());
      return shadowOf(activity).clickMenuItem(id);
    }
    if (text.startsWith("id:")) {
      View view = activity.findViewById(activity.getResources().getIdentifier(text.substring(3), "id", activity.getPackageName()));
      return view != null && view.performClick();
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), text)) return true;
    if (click(activity.getWindow().getDecorView(), text)) return true;
    // Not on screen: swipe the navigation drawer open (no animation runs here) and look there
    DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
    if (drawer == null || drawer.isDrawerOpen(GravityCompat.START)) return false;
    drawer.openDrawer(GravityCompat.START, false);
    ShadowLooper.idleMainLooper();
    return click(activity.getWindow().getDecorView(), text);
  }

  private boolean click(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) return false;
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      View target = view;
      while (!target.isClickable() && target.getParent() instanceof View) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof AdapterView) {
          AdapterView<?> list = (AdapterView<?>) parent;
          int position = list.getPositionForView(target);
          return list.performItemClick(target, position, list.getItemIdAtPosition(position));
        }
        target = parent;
      }
      target.performClick();
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (click(group.getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  private void show(Activity activity) throws Exception {
    System.out.println("activity: " + activity.getClass().getName());
    View root = activity.getWindow().getDecorView();
    texts(root, "  ");
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    root.draw(canvas);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      View decor = dialog.getWindow().getDecorView();
      System.out.println("dialog:");
      texts(decor, "  ");
      canvas.drawARGB(128, 0, 0, 0);
      canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
      decor.draw(canvas);
    }
    File out = new File(System.getProperty("user.dir"), "target/screenshots/start.png");
    out.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("screenshot: " + out);
  }

  private void texts(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
    }
  }
}
