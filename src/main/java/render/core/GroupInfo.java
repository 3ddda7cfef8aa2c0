package render.core;

/**
 * Information about the group an object was merged into; objects that are not merged have none.
 */
public class GroupInfo {
}
