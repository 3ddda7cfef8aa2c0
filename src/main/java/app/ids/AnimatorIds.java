/*
 * Holds Android resource ids as static ints: three fixed literal numbers and three references into
 * the generated R class's raw resources, read by name.
 */
package app.ids;

public final class AnimatorIds {

  public static int touchDown = com.alvevel.reading.overseas.R.raw.interact_click;
  public static int animatorId1 = 2131689476;
  public static int animatorId2 = 2131689477;
  public static int animatorId3 = 2131689484;

  private AnimatorIds() {}
  public static int openSound = com.alvevel.reading.overseas.R.raw.box_open;
  public static int shakeSound = com.alvevel.reading.overseas.R.raw.box_shake;
}
