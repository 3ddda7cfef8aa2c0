/*
 * Finishes an activity from a Message through a chain of reflective fallbacks. finishByToken tries
 * finishViaSupport first, then a getActivityToken method on msg.obj, then its mActivityToken
 * field. It moves to the next step only when the previous one throws. Every step that gets a token
 * ends in finishActivityByToken, which asks the activity manager service to finish that token. The
 * three numbered callbacks do nothing here.
 */
package app.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ModernActivityFinisher implements MessageHandler {

  // Asks the activity manager service, via reflection, to finish the activity with this token.
  private void finishActivityByToken(IBinder token) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    Method method = ActivityManager.class.getDeclaredMethod("getService");
    Object service = method.invoke(null);
    Class<?> cls = service.getClass();


    // The lookup covers only methods declared on the service's runtime class. The trailing
    // arguments are 0, null and 0.
    Method finishMethod = cls.getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
    finishMethod.setAccessible(true);
    finishMethod.invoke(service, token, 0, null, 0);
  }

  // Never completes normally, so the caller always falls back to the token lookups.
  private void finishViaSupport(Message msg) {
    Object r = msg.obj;
    android.support.v4.media.session.b_2.a(r);
    // throw null raises a NullPointerException, which finishByToken catches as its signal to try
    // the next lookup.
    throw null;
  }

  private void finishViaActivityToken(Message msg) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Object r = msg.obj;
    // The method is invoked without setAccessible, so a non-public getActivityToken fails with
    // IllegalAccessException and the field lookup runs next. An inherited method is not found at
    // all.
    Method getActivityTokenMethod = r.getClass().getDeclaredMethod("getActivityToken");
    IBinder t = (IBinder) getActivityTokenMethod.invoke(r);

    finishActivityByToken(t);
  }

  private void finishViaFieldActivityToken(Message msg) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
    Object r = msg.obj;
    Field tkField = r.getClass().getDeclaredField("mActivityToken");
    // The field is private in the runtime class, so it is made accessible before reading.
    tkField.setAccessible(true);
    IBinder t = (IBinder) tkField.get(r);

    finishActivityByToken(t);
  }

  @Override
  public void finishByToken(Message msg) {
    try {
      finishViaSupport(msg);
    } catch (Throwable e) {
      e.printStackTrace();
      // Each failure is printed before the next attempt, so one message can log up to three stack
      // traces. If every step throws, the activity stays unfinished and nothing propagates.
      try {
        finishViaActivityToken(msg);
      } catch (Throwable e1) {
        e1.printStackTrace();
        try {
          finishViaFieldActivityToken(msg);
        } catch (Throwable e2) {
          e2.printStackTrace();
        }
      }
    }
  }

  /**
   * No-ops, since only finishByToken acts in this implementation.
   */
  @Override
  public void onMessageOne(Message msg) {}

  @Override
  public void onMessageTwo(Message msg) {}

  @Override
  public void onMessageThree(Message msg) {}
}
