/*
 * install swaps the MediaSessionManager's binder service for a proxy whose createSession builds a
 * Session. Each Session exposes two proxies over shared fields: the ISession the app's
 * MediaSession writes to (record), and the ISessionController its controllers read from and send
 * commands through (control). Metadata and playback state written by the session are stored and
 * pushed to every registered controller callback. Controller commands are mapped by name onto the
 * session's ISessionCallback, with this process's pid and uid inserted.
 */
package com.talsano.android.asmaulhusna;

import android.content.Context;
import android.content.Intent;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Process;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the device's media session service, which Robolectric leaves out (its sessions and controllers are
 * stubs that pass nothing on): a session made in the given context hands its metadata and playback state to the
 * controllers of its token, and their transport controls and media buttons reach the session's callback.
 * {@link RealMediaController} (registered in robolectric.properties) lets MediaController run its own code.
 */
public final class MediaSessionHost {

  @Implements(MediaController.class)
  public static class RealMediaController {
  }

  /**
   * Gets the called method's name and arguments; proxy turns a null result for a primitive return
   * type into zero or false.
   */
  private interface Handler {
    Object call(String name, Object[] args) throws Exception;
  }

  public static void install(Context context) {
    // Every manager call other than createSession answers null or the primitive default.
    ReflectionHelpers.setField(context.getSystemService(MediaSessionManager.class), "mService",
        proxy(ISessionManager.class, (name, args) ->
            name.equals("createSession") ? new Session((String) args[0], (ISessionCallback) args[1]).session : null));
  }

  private static final class Session {
    final String pkg;
    final ISessionCallback callback;
    final List<ISessionControllerCallback> controllers = new ArrayList<>();
    Object metadata;
    Object state;
    final ISessionController controller = proxy(ISessionController.class, this::control);
    final ISession session = proxy(ISession.class, this::record);

    Session(String pkg, ISessionCallback callback) {
      this.pkg = pkg;
      this.callback = callback;
    }

    /**
     * Only setMetadata, setPlaybackState and destroySession reach the loop below; getController
     * returns early and any other call is ignored.
     */
    private Object record(String name, Object[] args) throws Exception {
      switch (name) {
        case "getController": return controller;
        case "setMetadata": metadata = args[0]; break;
        case "setPlaybackState": state = args[0]; break;
        case "destroySession": break;
        default: return null;
      }
      // Iterates over a copy so a controller that unregisters from inside its callback does not
      // break the loop.
      for (ISessionControllerCallback c : new ArrayList<>(controllers)) {
        if (name.equals("setMetadata")) c.onMetadataChanged((android.media.MediaMetadata) metadata);
        else if (name.equals("setPlaybackState")) c.onPlaybackStateChanged((android.media.session.PlaybackState) state);
        else c.onSessionDestroyed();
      }
      return null;
    }

    private Object control(String name, Object[] args) throws Exception {
      switch (name) {
        case "registerCallback": controllers.add((ISessionControllerCallback) args[1]); return null;
        case "unregisterCallback": controllers.remove(args[0]); return null;
        // A controller created after the session published reads the stored values here.
        case "getMetadata": return metadata;
        case "getPlaybackState": return state;
        case "getPackageName": return pkg;
        case "getTag": return "session";
        case "sendMediaButton":
          // The key event is wrapped in an ACTION_MEDIA_BUTTON intent; returning true reports it
          // as handled.
          callback.onMediaButtonFromController(pkg, Process.myPid(), Process.myUid(),
              new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (android.view.KeyEvent) args[1]));
          return true;
        default:
          // A transport control x(pkg, args...) reaches the session as onX(pkg, pid, uid, args...)
          String target = name.startsWith("send") ? "on" + name.substring(4)
              : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
          for (Method m : ISessionCallback.class.getMethods()) {
            // The session method takes two more parameters than the controller call (pid and uid),
            // e.g. play(pkg) with one argument matches onPlay(pkg, pid, uid) with three.
            if (m.getName().equals(target) && args != null && m.getParameterCount() == args.length + 2) {
              Object[] all = new Object[args.length + 2];
              all[0] = args[0];
              all[1] = Process.myPid();
              all[2] = Process.myUid();
              // Arguments after the package move up by two, starting at index 3.
              System.arraycopy(args, 1, all, 3, args.length - 1);
              return m.invoke(callback, all);
            }
          }
          return null;
      }
    }
  }

  /** An AIDL interface answering through the handler; asBinder gives one stable binder, other calls their default. */
  private static <T> T proxy(Class<T> type, Handler handler) {
    // One Binder per proxy, so repeated asBinder calls return the same object.
    Binder binder = new Binder();
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
      switch (method.getName()) {
        case "asBinder": return binder;
        case "equals": return self == args[0];
        case "hashCode": return System.identityHashCode(self);
        case "toString": return type.getSimpleName();
      }
      Object result = handler.call(method.getName(), args);
      Class<?> r = method.getReturnType();
      // Returning null for a primitive return type would throw when unboxed, so such calls get
      // false, 0L, 0f, 0d or an int 0.
      if (result != null || !r.isPrimitive() || r == void.class) return result;
      return r == boolean.class ? false : r == long.class ? 0L : r == float.class ? 0f : r == double.class ? 0d : 0;
    }));
  }
}
