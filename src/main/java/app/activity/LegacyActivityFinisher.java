/*
 * Finishes an activity by taking its binder token from the object carried in a Message and asking
 * the activity manager service to finish it through reflection. finishByToken reads a field named
 * token, and the three numbered callbacks all read a field named arg1. Both paths end in the
 * shared finishActivityByToken call, and their exceptions are printed and swallowed.
 */
package app.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LegacyActivityFinisher implements MessageHandler {

  // Asks the activity manager service, via reflection, to finish the activity with this token.
  private void finishActivityByToken(IBinder token) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    // getService is static, so invoke receives null as its receiver. A lookup or invoke failure
    // propagates to the caller, which catches it.
    Method method = ActivityManager.class.getDeclaredMethod("getService");
    Object service = method.invoke(null);
    Class<?> cls = service.getClass();


    // getDeclaredMethod searches only the runtime class of the service object, not its
    // superclasses. The extra arguments passed are 0, null and 0.
    Method finishMethod = cls.getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
    finishMethod.setAccessible(true);
    finishMethod.invoke(service, token, 0, null, 0);
  }

  /**
   * A null msg.obj, a missing arg1 field or a value that is not an IBinder all end in the caught
   * Throwable, so nothing reaches the caller.
   */
  private void finishActivityByArg1(Message msg) {
    try {

      Object r = msg.obj;

      Field arg1Field = r.getClass().getDeclaredField("arg1");
      arg1Field.setAccessible(true);
      IBinder t = (IBinder) arg1Field.get(r);

      finishActivityByToken(t);

    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void finishByToken(Message msg) {
    // Only Exception is caught here, unlike finishActivityByArg1, so an Error raised along the way
    // reaches the caller.
    try {
      Object r = msg.obj;

      Field tkField = r.getClass().getDeclaredField("token");
      tkField.setAccessible(true);
      IBinder t = (IBinder) tkField.get(r);

      finishActivityByToken(t);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onMessageOne(Message msg) {
    finishActivityByArg1(msg);
  }

  @Override
  public void onMessageTwo(Message msg) {
    finishActivityByArg1(msg);
  }

  @Override
  public void onMessageThree(Message msg) {
    finishActivityByArg1(msg);
  }
}
