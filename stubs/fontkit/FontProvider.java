// Stand-in for the outside font library "fontkit" (no registry serves it): called members only.
package fontkit;

/**
 * Gives the asset path of the font for a font family key, a style and a weight.
 */
public interface FontProvider {
    String resolvePath(String key, int style, int weight);
}
