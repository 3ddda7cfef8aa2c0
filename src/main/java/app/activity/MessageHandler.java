/*
 * Message callbacks implemented by the two finisher classes in this package, each of which reads
 * msg.obj.
 */
package app.activity;

import android.os.Message;

public interface MessageHandler {

  void finishByToken(Message msg);

  void onMessageOne(Message msg);
  
  void onMessageTwo(Message msg);
  
  void onMessageThree(Message msg);
}
