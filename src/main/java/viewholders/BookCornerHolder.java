/*
 * Looks up three child views of the given view once, in the constructor, and keeps them in public
 * fields; a missing id leaves that field null.
 */
package viewholders;

import android.view.View;
import android.widget.ImageView;

import com.obvalia.daltenix.base.ui.BookCornerImageView;

import app.core.ResourceIdsNine;

public class BookCornerHolder {
    public View cornerView;
    public ImageView cornerIcon;
    public BookCornerImageView cornerImage;

    public BookCornerHolder(View view) {
        cornerImage = view.findViewById(ResourceIdsNine.cornerImage);
        cornerView = view.findViewById(ResourceIdsNine.cornerView);
        cornerIcon = view.findViewById(ResourceIdsNine.cornerIcon);
    }
}
