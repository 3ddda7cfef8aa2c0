/*
 * Sets the default quiet-zone margin for these UPC/EAN writers to the length of START_END_PATTERN
 * instead of OneDimWriter's 10.
 */
package app.barcode2;

public abstract class UpcEanWriterBase extends OneDimWriter {

  @Override
  public int getDefaultMargin() {
    return UpcEanTables.START_END_PATTERN.length;
  }
}
