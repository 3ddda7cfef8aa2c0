/*
 * Section with type 7 that carries no data and keeps position -1.
 */
package app.model.section;

public class EmptySection extends BaseSection {
    public EmptySection(){
        type = 7;
    }
}
