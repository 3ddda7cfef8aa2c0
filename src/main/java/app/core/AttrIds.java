/*
 * Holds attribute and animation resource ids as mutable static ints. The six letter-named fields
 * are fixed literals, and the last four copy R.anim entries when the class is first initialized.
 */
package app.core;

/**
 * 资源 ID 常量
 */
public final class AttrIds {
  public static int attrIdA = 2130771991;
  public static int attrIdB = 2130771992;
  public static int attrIdC = 2130772013;
  public static int attrIdD = 2130772014;
  public static int attrIdE = 2130772016;
  public static int attrIdF = 2130772017;

  private AttrIds() {}

  // Named ids that callers read, from R.
  public static int openEnter = R.anim.audio_open_enter;
  public static int openExit = R.anim.audio_open_exit;
  public static int closeEnter = R.anim.audio_close_enter;
  public static int closeExit = R.anim.audio_close_exit;
}
